package saude.service.common.googleanalytics;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.junit.jupiter.api.Test;

import lumis.portal.serviceinterface.style.impl.xsl.XslStyle;
import lumis.standin.Doui;

class GoogleAnalyticsTest {
	private static String render(String interfaceInstance) throws Exception {
		Doui doui = new Doui(null, "saude.googleanalytics");
		doui.getRequest().setServiceInterfaceInstance(interfaceInstance);
		return doui.render("saude.service.common.googleanalytics.GoogleAnalyticsInterface");
	}

	@Test
	void theChannelsAccountTracksThePageAndAChannelWithoutOneGetsTheError() throws Exception {
		String xml = render("saude.googleanalytics.segurado");
		assertTrue(xml.contains("<gaAccountId>UA-7777777-3</gaAccountId><friendlyName>portal saúde/beneficiário/Início do beneficiário</friendlyName>"), xml);
		StringWriter html = new StringWriter();
		new XslStyle("saude/service/common/googleanalytics/style/googleAnalytics.xsl").getTransformer().transform(new StreamSource(new StringReader(xml)), new StreamResult(html));
		assertTrue(html.toString().contains("src=\"http://www.google-analytics.com/ga.js\"") && html.toString().contains("_gat._getTracker(\"UA-7777777-3\")"), html.toString());
		assertTrue(render("saude.googleanalytics.empresa").contains("<error>Falta especificar o id do Google-Analytics.</error>"));
	}
}
