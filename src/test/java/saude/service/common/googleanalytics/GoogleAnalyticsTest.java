package saude.service.common.googleanalytics;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import lumis.standin.Doui;

class GoogleAnalyticsTest {
	private static String render(String interfaceInstance) throws Exception {
		Doui doui = new Doui(null, "saude.googleanalytics");
		doui.getRequest().setServiceInterfaceInstance(interfaceInstance);
		return doui.render("saude.service.common.googleanalytics.GoogleAnalyticsInterface");
	}

	@Test
	void theChannelsAccountTracksThePageAndAChannelWithoutOneGetsTheError() throws Exception {
		String html = render("saude.googleanalytics.segurado");
		assertTrue(html.contains("src=\"http://www.google-analytics.com/ga.js\"") && html.contains("_gat._getTracker(\"UA-7777777-3\")") && html.contains("portal saúde/beneficiário/Início do beneficiário"), html);
		assertTrue(render("saude.googleanalytics.empresa").contains("<error>Falta especificar o id do Google-Analytics.</error>"));
	}
}
