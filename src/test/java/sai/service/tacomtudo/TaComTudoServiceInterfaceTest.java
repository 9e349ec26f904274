package sai.service.tacomtudo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;

import java.util.Map;

import org.junit.jupiter.api.Test;

import lumis.doui.source.TabularSource;
import lumis.standin.Doui;

import backend.BackendServer;

/** A quote request posted to the service's REST method becomes a Salesforce web-to-lead post. */
class TaComTudoServiceInterfaceTest {
	private final HttpClient browser = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();

	private String post(String captcha) throws Exception {
		browser.send(HttpRequest.newBuilder(URI.create("http://localhost:8080/kaptcha.jpg")).build(), HttpResponse.BodyHandlers.ofString());
		String form = "captcha=" + captcha + "&NME_SOLICITANTE=Renan%20Costa&DSC_EMAIL_SOLICITANTE=renan@costa.example&NUM_DDD_CEL=85"
				+ "&NUM_CEL_SOLICITANTE=988887777&NME_PRODUTO_COTACAO=Auto&UF=CE&DSC_MODEL_CARRO_SOLICIT=Onix";
		return browser.send(HttpRequest.newBuilder(URI.create("http://localhost:8080/lumis/api/rest/tacomtudo/salvarLead?" + form))
				.POST(HttpRequest.BodyPublishers.noBody()).build(),
				HttpResponse.BodyHandlers.ofString()).body();
	}

	@Test
	void sendsTheLeadWhenTheCaptchaMatches() throws Exception {
		BackendServer.start();
		assertEquals("{\"resposta\":\"errorCaptcha\"}", post("errado"));
		assertEquals("{\"resposta\":\"sucesso\"}", post("xxxxx"));
		String lead = null;
		for (File file : new File("target/backend/salesforce").listFiles())
			if (new String(Files.readAllBytes(file.toPath()), "UTF-8").contains("Renan Costa"))
				lead = new String(Files.readAllBytes(file.toPath()), "UTF-8");
		assertTrue(lead.contains("oid=00D000000000TST") && lead.contains("email=renan@costa.example"), lead);
	}

	@Test
	void theQuoteFormStoresTheRequestAndSendsTheLead() throws Exception {
		BackendServer.start();
		new Doui(null, "sai.tacomtudo").processAction("solicitar", null, Map.of("NME_SOLICITANTE", new String[] { "Lívia Prates" },
				"DSC_EMAIL_SOLICITANTE", new String[] { "livia@prates.example" }, "NME_PRODUTO_COTACAO", new String[] { "Residencial" }, "UF", new String[] { "PR" }));
		assertTrue(((TabularSource<?>) new Doui("admin", "sai.tacomtudo").load("default", null)).getData().getRows().stream()
				.anyMatch(row -> "livia@prates.example".equals(row.get("DSC_EMAIL_SOLICITANTE", String.class))));
		boolean sent = false;
		for (File file : new File("target/backend/salesforce").listFiles())
			sent |= new String(Files.readAllBytes(file.toPath()), "UTF-8").contains("Lívia Prates");
		assertTrue(sent);
	}
}
