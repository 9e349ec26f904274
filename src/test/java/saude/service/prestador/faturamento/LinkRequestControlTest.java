package saude.service.prestador.faturamento;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.Test;

import lumis.standin.Doui;

/** The billing pages' links carry the billing list's interface instance (lumII), before any anchor. */
class LinkRequestControlTest {
	@Test
	void theLinksKeepTheRequestsParametersAndPutTheAnchorLast() throws Exception {
		Doui doui = new Doui(null, "saude.faturamento");
		doui.getRequest().setServiceInterfaceInstance("saude.faturamento.consultar");
		doui.getRequest().setParameters(Map.of("numGrd", new String[] { "4410" }));
		String link = doui.control("<control id=\"ver\" className=\"saude.service.prestador.faturamento.LinkRequestControl\" text=\"Lotes\" href=\"main.jsp?lumPageId=SAUDE.prestador.faturamento\" anchor=\"lotes\">"
				+ "<addParameters><parameter name=\"numGrd\"/></addParameters></control>");
		assertTrue(link.contains("<href>main.jsp?lumPageId=SAUDE.prestador.faturamento&amp;numGrd=4410&amp;lumII=saude.faturamento.consultar#lotes</href>"), link);
	}
}
