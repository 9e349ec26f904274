package nac.service.trocasenha;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import javax.servlet.http.Cookie;

import org.junit.jupiter.api.Test;

import backend.BackendServer;
import lumis.portal.PortalException;
import lumis.standin.AuthenticationManager;
import lumis.standin.Doui;

class TrocaSenhaTest {
	/** The broker nac12345's post of the form with that current password. */
	private static Doui post(String senhaAtual) throws PortalException {
		Doui form = new Doui("nac12345", "nac.trocasenha");
		form.getRequest().setServiceInterfaceInstance("nac.trocasenha.form");
		form.getRequest().setParameters(Map.of("lumPostback", new String[] { "1" }, "senhaAtual", new String[] { senhaAtual },
				"novaSenha", new String[] { "nova-senha-1" }, "confirmacaoSenha", new String[] { "nova-senha-1" }));
		form.getRequest().setCookies(new Cookie[] { new Cookie("LtpaToken", "ltpa") });
		return form;
	}

	@Test
	void aWrongCurrentPasswordIsObjectedToTheRightOneLogsOutAndLinksTheResultPageThenHomeIsTheNotLoggedPage() throws Exception {
		BackendServer.start();
		Doui wrong = post("errada");
		String objected = wrong.render(null);
		assertTrue(objected.contains("<critica sourceId=\"critica\"><![CDATA[Senha atual inválida.]]></critica>"), objected);
		assertTrue(objected.contains("criticaSourceId=\"critica\" id=\"resultado\"><data/>"), objected);
		assertTrue(new AuthenticationManager().validateSessionId(wrong.getRequest().getSessionConfig(), null));

		Doui form = post("senha-nac");
		assertTrue(form.render(null).contains("<data><url><![CDATA[main.jsp?lumPageId=NAC.trocasenha.resultado]]></url></data>"));
		assertFalse(new AuthenticationManager().validateSessionId(form.getRequest().getSessionConfig(), null));
		Cookie ltpa = form.getResponse().getCookies().stream().filter(cookie -> cookie.getName().equals("LtpaToken")).findFirst().get();
		assertEquals(0, ltpa.getMaxAge());

		Doui home = new Doui(null, "nac.trocasenha");
		home.getRequest().setServiceInterfaceInstance("nac.trocasenha.form");
		home.processAction("redirectToHome", null, Map.of());
		assertEquals("main.jsp?lumPageId=NAC.login", home.getResponse().getRedirect());
	}
}
