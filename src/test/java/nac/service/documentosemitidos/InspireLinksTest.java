package nac.service.documentosemitidos;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigInteger;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import backend.BackendServer;
import lumis.doui.source.ISourceData;
import lumis.doui.source.TabularSource;
import lumis.standin.Doui;

/** The Inspire PDF links of the post-load processors, over the documents the back end lists. */
class InspireLinksTest {
	private static final String ALFABETO = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

	/** The document's parameters back from the link's prm value. */
	static String parametros(String url) throws Exception {
		String prm = URLDecoder.decode(url.substring(url.indexOf("&prm=") + 5), "UTF-8");
		BigInteger valor = BigInteger.ZERO;
		for (char c : prm.toCharArray())
			valor = valor.multiply(BigInteger.valueOf(64)).add(BigInteger.valueOf(ALFABETO.indexOf(c)));
		return new String(valor.toByteArray(), "UTF-8").replace("\0", "");
	}

	@Test
	void policyLinksOfTheIssuedDocuments() throws Exception {
		BackendServer.start();
		Doui doui = new Doui("admin", "nac.documentosemitidos");
		doui.getRequest().setServiceInterfaceInstance("nac.documentosemitidos.lista");
		doui.getRequest().setParameters(Map.of("cpfCnpj", new String[] { "12345678901" }));
		List<String> links = new ArrayList<String>();
		for (ISourceData row : ((TabularSource<?>) doui.load("default", null)).getData().getRows()) {
			String url = row.get("URL_INSPIRE_APOLICE", String.class);
			links.add(url.substring(0, url.indexOf("&prm=")) + " " + parametros(url));
		}
		String base = "http://localhost:8080/backend/inspire/exibePDF?wfd=DAT_GERACAO_ARQ_APOL&fmt=PDF";
		assertEquals(List.of(base + " 5310001.1.57.310.0", base + " 5310001.1.57.310.3"), links);
	}
}
