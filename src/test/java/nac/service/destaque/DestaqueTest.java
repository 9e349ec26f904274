package nac.service.destaque;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import org.junit.jupiter.api.Test;

import lumis.portal.PortalException;
import lumis.standin.Doui;

/** A highlight goes to an internal page, or to the iframe page, which renders its link and size. */
class DestaqueTest {
	@Test
	void redirectsToAPageOrToTheIframeThatShowsTheHighlight() throws PortalException {
		Map<String, Object> added = new Doui("admin", "nac.destaque").processAction("adicionar", null,
				Map.of("DSC_LINK", new String[] { "http://localhost:8080/campanha?a=1&b=2" }, "NUM_ALTURA", new String[] { "600" }));
		String destaque = (String) ((Map<?, ?>) added.get("parameters")).get("COD_ID");

		Doui pagina = new Doui("corretora", "nac.destaque");
		pagina.processAction("redirecionarPagina", null, Map.of("codPagina", new String[] { "NAC.home" }));
		assertEquals("main.jsp?lumPageId=NAC.home", pagina.getResponse().getRedirect());

		Doui iframe = new Doui("corretora", "nac.destaque");
		iframe.processAction("redirecionarIframe", null, Map.of("iframeItemId", new String[] { destaque }));
		assertEquals("main.jsp?lumPageId=NAC.destaque.iframe", iframe.getResponse().getRedirect());
		assertEquals(destaque, iframe.getRequest().getPortletSession().getAttribute("_iframeUrl"));
		assertEquals("<control className=\"nac.service.destaque.DestaqueIframeControl\" id=\"iframe\"><data><url><![CDATA[http://localhost:8080/campanha?a=1&b=2]]></url><altura>600</altura></data></control>",
				iframe.control("<control id=\"iframe\" className=\"nac.service.destaque.DestaqueIframeControl\"/>"));
	}
}
