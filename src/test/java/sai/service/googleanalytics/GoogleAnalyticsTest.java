package sai.service.googleanalytics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Map;

import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.junit.jupiter.api.Test;

import lumis.doui.source.ISourceData;
import lumis.doui.source.TabularSource;
import lumis.portal.serviceinterface.style.impl.xsl.XslStyle;
import lumis.standin.Doui;

class GoogleAnalyticsTest {
	@Test
	void writesTheChannelsAccountAndThePageNameAndTheReformulatedSourceGetsThemToo() throws Exception {
		Doui doui = new Doui(null, "sai.googleanalytics");
		doui.getRequest().setServiceInterfaceInstance("sai.googleanalytics.paravoce.auto");
		String xml = doui.render("sai.service.googleanalytics.GoogleAnalyticsInterface");
		assertTrue(xml.contains("<gaAccountId>UA-1234567-1</gaAccountId><friendlyName>site institucional / para você / auto / Seguro Auto</friendlyName>"), xml);
		StringWriter html = new StringWriter();
		new XslStyle("sai/service/googleanalytics/style/googleAnalytics.xsl").getTransformer().transform(new StreamSource(new StringReader(xml)), new StreamResult(html));
		assertTrue(html.toString().contains("src=\"https://ssl.google-analytics.com/urchin.js\"") && html.toString().contains("_uacct = \"UA-1234567-1\";")
				&& html.toString().contains("urchinTracker(\"site institucional / para você / auto / Seguro Auto\");"), html.toString());

		new Doui("admin", "sai.googleanalyticsreformulado").processAction("adicionar", null, Map.of("COD_CONTA", new String[] { "UA-7654321-2" }));
		Doui reformulado = new Doui(null, "sai.googleanalyticsreformulado");
		reformulado.getRequest().setServiceInterfaceInstance("sai.googleanalyticsreformulado.paravoce.auto");
		ISourceData row = ((TabularSource<?>) reformulado.load("default", null)).getData().getRows().get(0);
		assertEquals("UA-7654321-2|LOC|https://ssl.google-analytics.com/urchin.js|site institucional / para você / auto / Seguro Auto", row.get("COD_CONTA", String.class) + "|"
				+ row.get("ambiente", String.class) + "|" + row.get("urchinUrl", String.class) + "|" + row.get("friendlyName", String.class));
	}
}
