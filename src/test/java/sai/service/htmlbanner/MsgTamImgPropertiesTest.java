package sai.service.htmlbanner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.Test;

import lumis.standin.Doui;

class MsgTamImgPropertiesTest {
	@Test
	void theSavedHintIsLoadedAndShownInTheForm() throws Exception {
		new Doui("admin", "sai.htmlbanner").processAction("salvarMensagem", null, Map.of("mensagem", new String[] { "Use imagens de <b>728x90</b> px." }));

		assertEquals("Use imagens de <b>728x90</b> px.", new Doui("admin", "sai.htmlbanner").load("default", null).getData().get("mensagem", String.class));
		String control = new Doui("admin", "sai.htmlbanner").control("<control id=\"dica\" className=\"sai.service.htmlbanner.MsgTamImgPropertiesControl\"/>");
		assertTrue(control.contains("<mensagem>Use imagens de <b>728x90</b> px.</mensagem>"), control);

		// a hint that isn't markup is shown as text
		new Doui("admin", "sai.htmlbanner").processAction("salvarMensagem", null, Map.of("mensagem", new String[] { "Imagens JPG & PNG" }));
		control = new Doui("admin", "sai.htmlbanner").control("<control id=\"dica\" className=\"sai.service.htmlbanner.MsgTamImgPropertiesControl\"/>");
		assertTrue(control.contains("<mensagem>Imagens JPG &amp; PNG</mensagem>"), control);
	}
}
