package nac.service.trocasenha;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import javax.servlet.http.Cookie;

import org.junit.jupiter.api.Test;

import backend.BackendServer;
import lumis.portal.PortalException;
import lumis.standin.AuthenticationManager;
import lumis.standin.Doui;

class TrocaSenhaTest {
	/** The broker nac12345's post of the form with those current, new and confirmed passwords. */
	private static Doui post(String senhaAtual, String novaSenha, String confirmacaoSenha) throws PortalException {
		Doui form = new Doui("nac12345", "nac.trocasenha");
		form.getRequest().setServiceInterfaceInstance("nac.trocasenha.form");
		form.getRequest().setParameters(Map.of("lumPostback", new String[] { "1" }, "senhaAtual", new String[] { senhaAtual },
				"novaSenha", new String[] { novaSenha }, "confirmacaoSenha", new String[] { confirmacaoSenha }));
		form.getRequest().setCookies(new Cookie[] { new Cookie("LtpaToken", "ltpa") });
		return form;
	}

	@Test
	void aWrongCurrentPasswordIsObjectedToTheRightOneLogsOutAndLinksTheResultPageThenHomeIsTheNotLoggedPage() throws Exception {
		BackendServer.start();
		Doui wrong = post("errada", "nova-senha-1", "nova-senha-1");
		String objected = wrong.render(null);
		assertTrue(objected.contains("<critica sourceId=\"critica\"><![CDATA[Senha atual inválida.]]></critica>"), objected);
		assertTrue(objected.contains("criticaSourceId=\"critica\" id=\"resultado\"><data/>"), objected);
		assertTrue(new AuthenticationManager().validateSessionId(wrong.getRequest().getSessionConfig(), null));

		String mismatch = post("senha-nac", "nova-senha-1", "nova-senha-2").render(null);
		assertTrue(mismatch.contains("<![CDATA[A confirmação não confere com a nova senha.]]>"), mismatch);
		Doui form = post("senha-nac", "nova-senha-1", "nova-senha-1");
		assertTrue(form.render(null).contains("<data><url><![CDATA[main.jsp?lumPageId=NAC.trocasenha.resultado]]></url></data>"));
		assertFalse(new AuthenticationManager().validateSessionId(form.getRequest().getSessionConfig(), null));
		Cookie ltpa = form.getResponse().getCookies().stream().filter(cookie -> cookie.getName().equals("LtpaToken")).findFirst().get();
		assertEquals(0, ltpa.getMaxAge());

		Doui home = new Doui(null, "nac.trocasenha");
		home.getRequest().setServiceInterfaceInstance("nac.trocasenha.form");
		home.processAction("redirectToHome", null, Map.of());
		assertEquals("main.jsp?lumPageId=NAC.login", home.getResponse().getRedirect());

		// the next login takes the new password and refuses the old one (set back after, for the other tests)
		assertEquals("main.jsp?lumPageId=NAC.home&isLogin=true", login("nova-senha-1").getResponse().getRedirect());
		assertThrows(PortalException.class, () -> login("senha-nac"));
		assertTrue(post("nova-senha-1", "senha-nac", "senha-nac").render(null).contains("main.jsp?lumPageId=NAC.trocasenha.resultado"));
	}

	private static Doui login(String password) throws PortalException {
		Doui login = new Doui(null, "nac.autenticacao");
		login.getRequest().setServiceInterfaceInstance("nac.login");
		login.processAction("login", null, Map.of("login", new String[] { "nac12345" }, "password", new String[] { password }, "g-recaptcha-response", new String[] { "token-valido-de-teste" }));
		return login;
	}
}
