package nac.service.esquecisenha;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import backend.BackendServer;
import lumis.portal.PortalException;
import lumis.standin.Doui;

class EsqueciSenhaTest {
	@BeforeAll
	static void backend() throws Exception {
		BackendServer.start();
	}

	private static Doui form() throws PortalException {
		Doui doui = new Doui(null, "nac.esquecisenha");
		doui.getRequest().setServiceInterfaceInstance("nac.esquecisenha.form");
		return doui;
	}

	@Test
	void aKnownLoginWithAValidCaptchaGetsItsPasswordByEmail() throws Exception {
		Map<String, Object> passo1 = form().processAction("passo1", null, Map.of("login", new String[] { "nac12345" }, "g-recaptcha-response", new String[] { "token-valido-de-teste" }));
		assertEquals("1", passo1.get("doui_default"));
		@SuppressWarnings("unchecked")
		Map<String, Object> passo2 = (Map<String, Object>) form().processAction("passo2", null, Map.of("login", new String[] { "nac12345" })).get("parameters");
		assertEquals("n******5@corretora.example", passo2.get("emailVO"));
	}

	@Test
	void refusesAForgedCaptchaThenTheBackEndsCritica() throws Exception {
		PortalException captcha = assertThrows(PortalException.class, () -> form().processAction("passo1", null, Map.of("login", new String[] { "corretora" }, "g-recaptcha-response", new String[] { "token-forjado" })));
		assertEquals("Captcha inválida, tente novamente.", captcha.getMessage());
		PortalException critica = assertThrows(PortalException.class, () -> form().processAction("passo1", null, Map.of("login", new String[] { "desconhecido" }, "g-recaptcha-response", new String[] { "token-valido-de-teste" })));
		assertEquals("Usuário não encontrado.", critica.getMessage());
	}
}
