package saude.service.common.esquecinaotenhosenha;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import backend.BackendServer;
import lumis.standin.Doui;

/** "Forgot my password": the back end mails it, or its refusal is shown by the page's error control. */
class EsqueciSenhaTest {
	@BeforeAll
	static void backend() throws Exception {
		BackendServer.start();
	}

	private static Doui form(String codigo) throws Exception {
		Doui doui = new Doui(null, "saude.esquecisenha");
		doui.getRequest().setServiceInterfaceInstance("saude.esquecisenha.form");
		doui.getRequest().setParameters(Map.of("perfil", new String[] { "segurado" }, "codigo", new String[] { codigo }));
		return doui;
	}

	@Test
	void theBackEndsRefusalIsKeptForTheErrorControl() throws Exception {
		assertTrue(Doui.rows(form("0012345600").load("senha", null)).contains("a**@beneficiaria.example"));

		Doui unknown = form("999");
		assertEquals("<source id=\"senha\"/>", Doui.rows(unknown.load("senha", null)).replace("></source>", "/>"));
		assertEquals("Beneficiário não encontrado. Verifique o código da carteirinha.", unknown.getRequest().getAttribute("senha.error"));
		String control = form("999").control("<control id=\"erro\" className=\"saude.doui.control.FaultErrorControl\" sourceId=\"senha\"/>");
		assertTrue(control.contains("<codeError>Server</codeError>") && control.contains("<error>Beneficiário não encontrado. Verifique o código da carteirinha.</error>"), control);
	}
}
