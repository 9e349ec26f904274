package evtavia.service.segundaviacarne.validator;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.Test;

import lumis.portal.PortalException;
import lumis.standin.Doui;

class CaptchaValidationControlTest {
	private String render(String typed, String pane) throws PortalException {
		Doui doui = new Doui(null, "sai.dicionario");
		doui.getRequest().getPortletSession().setAttribute("KAPTCHA_SESSION_KEY", "x7k2p", 1);
		doui.getRequest().setParameters(pane == null ? Map.of("captcha", new String[] { typed }) : Map.of("captcha", new String[] { typed }, "pane", new String[] { pane }));
		return doui.control("<control id=\"captcha\" className=\"evtavia.service.segundaviacarne.validator.CaptchaValidationControl\"/>");
	}

	@Test
	void flagsAWrongCodeExceptOnTheSecondListPane() throws PortalException {
		assertTrue(render("errado", null).contains("<captcha>Código de verificação inválido.</captcha>"));
		assertFalse(render("x7k2p", null).contains("<captcha>"));
		assertFalse(render("errado", "list2").contains("<captcha>"));
	}
}
