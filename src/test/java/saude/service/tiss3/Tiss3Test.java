package saude.service.tiss3;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import backend.BackendServer;
import lumis.standin.Doui;

/** TISS 3's page parts: the interface that includes the JSP its id names, the link to another
 * interface, and a guide the back end answers as JSON shown as XML. */
class Tiss3Test {
	@BeforeAll
	static void backend() throws Exception {
		BackendServer.start();
	}

	@Test
	void theInterfaceIncludesItsJspAndTheLinkCarriesTheInstanceAndParameters() throws Exception {
		Doui doui = new Doui(null, "saude.tiss3");
		doui.getRequest().setServiceInterfaceInstance("saude.tiss3.consulta");
		assertEquals("<include page=\"/saude/service/tiss3/guia/consulta.jsp\"/>", doui.render("saude.service.tiss3.common.serviceinterface.IncludeServiceInterface"));

		doui.getRequest().setParameters(Map.of("numeroGuia", new String[] { "G-2026-15" }));
		String link = doui.control("<control id=\"verGuia\" className=\"saude.service.tiss3.control.LinkControlExtended\" text=\"Ver guia\">"
				+ "<hyperLink interfaceId=\"detalheGuia\"/><addParameters><parameter name=\"numeroGuia\"/><parameter name=\"tipo\" value=\"consulta\"/></addParameters></control>");
		assertTrue(link.contains("<href>hyperlink.jsp?lumSI=saude.tiss3&amp;lumI=saude.service.tiss3.detalheGuia&amp;numeroGuia=G-2026-15&amp;tipo=consulta</href>"), link);

		Doui guia = new Doui(null, "saude.tiss3");
		guia.getRequest().setServiceInterfaceInstance("saude.tiss3.guia");
		guia.getRequest().setParameters(Map.of("numeroGuia", new String[] { "G-2026-15" }));
		String xml = guia.render("lumis.doui.service.DouiServiceInterface");
		assertTrue(xml.contains("<numero>G-2026-15</numero>") && xml.contains("<beneficiario>Ana Beneficiária</beneficiario>"), xml);
	}
}
