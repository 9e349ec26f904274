package evtavia.control;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import lumis.portal.PortalException;
import lumis.standin.Doui;

class RecaptchaButtonTest {
	@Test
	void guardsTheClickWithTheValidationScript() throws PortalException {
		// the residential sale form's submit button
		Doui doui = new Doui(null, "evtavia.vendaresidencialsms");
		doui.getRequest().setServiceInterfaceInstance("evtavia.vendaresidencialsms.venda");
		String rendered = doui.render(null);
		assertTrue(rendered.contains("<validationScript>if(!(grecaptcha.getResponse().length &gt; 0))return;</validationScript>"), rendered);
	}
}
