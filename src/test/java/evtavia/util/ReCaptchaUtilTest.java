package evtavia.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import backend.BackendServer;
import evtavia.util.ReCaptchaUtil.ReCaptchaSecret;

class ReCaptchaUtilTest {
	@Test
	void acceptsOnlyATokenTheVerifyServiceAccepts() throws Exception {
		BackendServer.start();
		assertTrue(ReCaptchaUtil.validarReCaptcha2("token-valido-de-teste", ReCaptchaSecret.FALE_COMPLIANCE, null));
		assertFalse(ReCaptchaUtil.validarReCaptcha2("token-forjado", ReCaptchaSecret.FALE_COMPLIANCE, null));
		assertFalse(ReCaptchaUtil.validarReCaptcha2("", ReCaptchaSecret.NAC_LOGIN, null));
	}
}
