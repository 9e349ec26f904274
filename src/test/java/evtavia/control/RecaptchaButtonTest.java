package evtavia.control;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import lumis.portal.PortalException;
import lumis.standin.Doui;

class RecaptchaButtonTest {
	@Test
	void guardsTheClickWithTheValidationScript() throws PortalException {
		String rendered = new Doui(null, "sai.dicionario").control("<control id=\"enviar\" className=\"evtavia.control.RecaptchaButton\">"
				+ "<onClick processActionId=\"adicionar\"><validation>grecaptcha.getResponse().length &gt; 0</validation></onClick></control>");
		assertTrue(rendered.contains("<validationScript>if(!(grecaptcha.getResponse().length &gt; 0))return;</validationScript>"), rendered);
	}
}
