package nac.service.trocasenha;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.Map;

import javax.servlet.http.Cookie;

import org.junit.jupiter.api.Test;

import lumis.standin.AuthenticationManager;
import lumis.standin.Doui;

class TrocaSenhaTest {
	@Test
	void aChangeWithoutCriticaLogsOutAndLinksTheResultPageThenHomeIsTheNotLoggedPage() throws Exception {
		Doui form = new Doui("corretora", "nac.trocasenha");
		form.getRequest().setServiceInterfaceInstance("nac.trocasenha.form");
		form.getRequest().setParameters(Map.of("lumPostback", new String[] { "1" }));
		form.getRequest().setCookies(new Cookie[] { new Cookie("LtpaToken", "ltpa") });
		assertEquals("<control className=\"nac.service.trocasenha.TrocaSenhaControl\" criticaSourceId=\"critica\" id=\"trocaSenha\"><data><url><![CDATA[main.jsp?lumPageId=NAC.trocasenha.resultado]]></url></data></control>",
				form.control("<control id=\"trocaSenha\" className=\"nac.service.trocasenha.TrocaSenhaControl\" criticaSourceId=\"critica\"/>"));
		assertFalse(new AuthenticationManager().validateSessionId(form.getRequest().getSessionConfig(), null));
		Cookie ltpa = form.getResponse().getCookies().stream().filter(cookie -> cookie.getName().equals("LtpaToken")).findFirst().get();
		assertEquals(0, ltpa.getMaxAge());

		Doui home = new Doui(null, "nac.trocasenha");
		home.getRequest().setServiceInterfaceInstance("nac.trocasenha.form");
		home.processAction("redirectToHome", null, Map.of());
		assertEquals("main.jsp?lumPageId=NAC.login", home.getResponse().getRedirect());
	}
}
