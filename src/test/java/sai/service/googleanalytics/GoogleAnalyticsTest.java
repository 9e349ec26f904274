package sai.service.googleanalytics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.Test;

import lumis.doui.source.ISourceData;
import lumis.doui.source.TabularSource;
import lumis.standin.Doui;

class GoogleAnalyticsTest {
	@Test
	void writesTheChannelsAccountAndThePageNameAndTheReformulatedSourceGetsThemToo() throws Exception {
		Doui doui = new Doui(null, "sai.googleanalytics");
		doui.getRequest().setServiceInterfaceInstance("sai.googleanalytics.paravoce.auto");
		String html = doui.render(null);
		assertTrue(html.contains("src=\"https://ssl.google-analytics.com/urchin.js\"") && html.contains("_uacct = \"UA-1234567-1\";")
				&& html.contains("urchinTracker(\"site institucional / para você / auto / Seguro Auto\");"), html);

		new Doui("admin", "sai.googleanalyticsreformulado").processAction("adicionar", null, Map.of("COD_CONTA", new String[] { "UA-7654321-2" }));
		Doui reformulado = new Doui(null, "sai.googleanalyticsreformulado");
		reformulado.getRequest().setServiceInterfaceInstance("sai.googleanalyticsreformulado.paravoce.auto");
		ISourceData row = ((TabularSource<?>) reformulado.load("default", null)).getData().getRows().get(0);
		assertEquals("UA-7654321-2|LOC|https://ssl.google-analytics.com/urchin.js|site institucional / para você / auto / Seguro Auto", row.get("COD_CONTA", String.class) + "|"
				+ row.get("ambiente", String.class) + "|" + row.get("urchinUrl", String.class) + "|" + row.get("friendlyName", String.class));
	}
}
