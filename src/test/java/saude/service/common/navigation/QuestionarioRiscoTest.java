package saude.service.common.navigation;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

import backend.BackendServer;
import lumis.standin.Doui;
import lumis.standin.Row;
import lumis.util.XmlUtil;

/** The menu's risk-questionnaire items (a class the item names) link to the logged-in beneficiary's questionnaire. */
class QuestionarioRiscoTest {
	@BeforeAll
	static void backend() throws Exception {
		BackendServer.start();
	}

	@Test
	void theQuestionnaireLinksCarryTheBeneficiarysCode() throws Exception {
		Doui login = new Doui(null, "saude.login.segurado");
		login.getRequest().setServiceInterfaceInstance("saude.login.segurado.form");
		login.processAction("login", null, Map.of("perfil", new String[] { "segurado" }, "code", new String[] { "0012345600" }, "senha", new String[] { "segredo-1" }));
		Doui menu = new Doui("90012345600", "saude.navegacao");
		menu.getRequest().setServiceInterfaceInstance("saude.navegacao.menu");
		menu.getRequest().setPortletSession(login.getRequest().getPortletSession());
		Element data = XmlUtil.getDocument("<data/>").getDocumentElement();
		Row item = new Row();
		item.put("name", "Trace seu perfil");
		item.put("openingType", 1);
		new TraceSeuPerfilNavigationSource().setNavigationData(menu.getDouiContext(), item, data);
		item.put("name", "Visualize seu resultado");
		new VisualizeResultadoNavigationSource().setNavigationData(menu.getDouiContext(), item, data);
		String links = XmlUtil.getXmlString(data);
		assertTrue(links.contains("<href>/PosWeb/carregarQuestionarioRisco.pos?codsegurado=0012345600&amp;isPrestador=false</href>")
				&& links.contains("<href>/PosWeb/buscarArquivoQuestionarioRisco.pos?codsegurado=0012345600&amp;isPrestador=false</href>"), links);
	}
}
