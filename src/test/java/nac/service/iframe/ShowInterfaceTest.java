package nac.service.iframe;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import lumis.standin.Doui;

class ShowInterfaceTest {
	@Test
	void rendersTheIframeOfTheInterfaceInstancesProperties() throws Exception {
		Doui doui = new Doui("admin", "nac.iframe");
		doui.getRequest().setServiceInterfaceInstance("nac.iframe.simulador");
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?><resultData><url>http://localhost:8080/simulador/auto?produto=Auto+Frota&amp;origem=nac&amp;</url>"
				+ "<largura>100%</largura><altura>600</altura></resultData>", doui.render("nac.service.iframe.ShowInterface"));
	}
}
