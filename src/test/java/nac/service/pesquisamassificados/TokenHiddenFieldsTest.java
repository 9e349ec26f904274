package nac.service.pesquisamassificados;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import backend.BackendServer;
import lumis.portal.PortalException;
import lumis.standin.Doui;

/** The screens' hidden tokens: client-credential tokens and the proposal-print token from the back end's
 * gateway; the payments JWT, whose signing key is the code's placeholder. */
class TokenHiddenFieldsTest {
	private static final String UUID = "[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}";

	private static String value(Doui doui, String className) throws Exception {
		String xml = doui.control("<control id=\"token\" className=\"" + className + "\"/>");
		assertTrue(xml.contains("type=\"lum_inputHidden\""), xml);
		return xml.substring(xml.indexOf("<value>") + 7, xml.indexOf("</value>"));
	}

	@Test
	void fetchesTheTokens() throws Exception {
		BackendServer.start();
		Doui doui = new Doui("nac12345", "nac.pagamentos");
		doui.getRequest().setServiceInterfaceInstance("nac.pagamentos.consulta");
		for (String control : new String[] { "nac.service.pagamentos.TokenApiPagamentosV2HiddenControl", "nac.service.pesquisaauto.AuthKitAutoInputHiddenControl",
				"nac.service.pesquisamassificados.TokenPesquisaMassInputHiddenControl", "nac.service.pesquisamassificados.TokenEncarteInputHiddenControl" })
			assertTrue(value(doui, control).matches(UUID), control);
		assertTrue(value(doui, "nac.service.pesquisamassificados.TokenPropostaInputHiddenControl").matches("\\d{13}#pdf#" + UUID));
		PortalException semChave = assertThrows(PortalException.class, () -> value(doui, "nac.service.pagamentos.TokenPagamentosInputHiddenControl"));
		assertEquals("Chave JWK inválida: lumis-pagamentos", semChave.getMessage());

		// the mass-market search shows the print address its proposal token is for (a setting)
		Doui pesquisa = new Doui("nac12345", "nac.pesquisamassificados");
		pesquisa.getRequest().setServiceInterfaceInstance("nac.pesquisamassificados.pesquisa");
		String tela = pesquisa.render(null);
		assertTrue(tela.contains("<data><url>http://localhost:8080/backend/proposta/imprimir</url></data>"), tela);
	}
}
