package saude.service.tiss3;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import backend.BackendServer;
import lumis.standin.Doui;

/** TISS 3's page parts: the consultation, an interface that includes the JSP its id names, and a
 * guide the back end answers as JSON shown as XML, with its link back to the consultation. */
class Tiss3Test {
	@BeforeAll
	static void backend() throws Exception {
		BackendServer.start();
	}

	@Test
	void theConsultationIncludesItsJspAndTheGuideLinksBackToIt() throws Exception {
		Doui doui = new Doui(null, "saude.tiss3");
		doui.getRequest().setServiceInterfaceInstance("saude.tiss3.consulta");
		assertEquals("<include page=\"/saude/service/tiss3/guia/consulta.jsp\"/>", doui.render(null));

		Doui guia = new Doui(null, "saude.tiss3");
		guia.getRequest().setServiceInterfaceInstance("saude.tiss3.guia");
		guia.getRequest().setParameters(Map.of("numeroGuia", new String[] { "G-2026-15" }));
		String xml = guia.render(null);
		assertTrue(xml.contains("<numero>G-2026-15</numero>") && xml.contains("<beneficiario>Ana Beneficiária</beneficiario>"), xml);
		assertTrue(xml.contains("<href>hyperlink.jsp?lumI=saude.service.tiss3.guia.consulta</href>"), xml);
	}
}
