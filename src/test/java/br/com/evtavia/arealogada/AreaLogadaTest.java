package br.com.evtavia.arealogada;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import backend.BackendServer;

/** The customers' area's generic demo user, its SOAP-to-JSON bridge, its product guard and the fleet's policy links, as a browser reaches them. */
class AreaLogadaTest {
	@BeforeAll
	static void backend() throws Exception {
		BackendServer.start();
	}

	private static HttpResponse<String> send(HttpClient browser, String path, String form) throws Exception {
		HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://localhost:8080" + path));
		if (form != null)
			request.header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString(form));
		return browser.send(request.build(), HttpResponse.BodyHandlers.ofString());
	}

	/** Maria logs in by CPF in that browser. */
	private static HttpClient loggedIn() throws Exception {
		return loggedIn("39053344705", "senha-segurado");
	}

	private static HttpClient loggedIn(String cpfCnpj, String senha) throws Exception {
		HttpClient browser = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
		assertTrue(send(browser, "/portal/action", "interfaceInstance=arealogada.novologin.iniciarLogin&processAction=login&cpfCnpj=" + cpfCnpj + "&senha=" + senha + "&g-recaptcha-response=token-valido-de-teste")
				.body().contains("<redirect>main.jsp?lumChannelId=8A488A383D991E3F013D991F6D2E015C</redirect>"));
		return browser;
	}

	@Test
	void theDemoUserGetsTheDemoAnswersOnItsPagesJsonAndOnlineServices() throws Exception {
		HttpClient browser = loggedIn("123.456.789-09", "demo-segurado");
		String json = "{\"serviceName\":\"CarneNOLService\",\"action\":\"listarFC\"}";
		JSONObject answer = new JSONObject(send(browser, "/portal/handle", "interfaceInstance=arealogada.acessogenerico&soapJsonObject=" + URLEncoder.encode(json, StandardCharsets.UTF_8)).body());
		assertEquals("12022012", answer.getJSONObject("ServiceReturn").getJSONObject("ResultData").getJSONObject("Lista").getJSONObject("Item").getString("DATA_VENCTO"));
		// no policy chosen: the online services show the demo's boleto data
		String servicos = send(browser, "/portal/render?interfaceInstance=arealogada.servicosonline.apolice", null).body();
		assertTrue(servicos.contains("<cpfCnpj>12345678909</cpfCnpj><codigoCia>2222</codigoCia>"), servicos);
	}

	@Test
	void theKitAndTheClaimContactOfTheChosenAutoPolicyOnTheAutoServicesPage() throws Exception {
		HttpClient browser = loggedIn();
		String auto = "<APOLICE><NUM_CNPJ_CPF_CLIENTE>39053344705</NUM_CNPJ_CPF_CLIENTE><NUM_APOLICE>5310000123</NUM_APOLICE><COD_CIA_EMIS>1</COD_CIA_EMIS><COD_UNID_EMIS>77</COD_UNID_EMIS><COD_SISTEMA_ORIGEM>1</COD_SISTEMA_ORIGEM></APOLICE>";
		send(browser, "/portal/action", "interfaceInstance=arealogada.minhasapolices.lista&processAction=gravarApolice&resumoApolice=" + URLEncoder.encode(auto, StandardCharsets.UTF_8));
		assertTrue(send(browser, "/portal/render?interfaceInstance=arealogada.auto.kitsegurado.lista", null).body().contains("<field name=\"urlApolice\">http://localhost:8080/backend/documentos/kit/5310000123-2.pdf</field>"));
		assertTrue(send(browser, "/portal/render?interfaceInstance=arealogada.auto.faleconosco.lista", null).body().contains("<field name=\"NUM_SINISTRO\">2025000777</field>"));
	}

	@Test
	void theSoapJsonBridgeCallsWithTheSessionsCredentialsForTheSessionsPolicyholder() throws Exception {
		HttpClient browser = loggedIn();
		// the page asks for another CPF: the bridge puts the session's in its place
		String json = "{\"serviceName\":\"SeguradoService\",\"serverURI\":\"http://segurado.services.arealogada.example\",\"action\":\"buscarDadosSegurado\",\"actionParameters\":[{\"cpfCnpj\":\"11111111111\"}]}";
		String answer = send(browser, "/portal/controller", "class=br.com.evtavia.arealogada.middleware.soapjson.SoapJsonControllerAreaLogada&method=handleRequest&soapJsonObject="
				+ URLEncoder.encode(json, StandardCharsets.UTF_8)).body();
		assertTrue(answer.contains("MARIA DA SILVA"), answer);
	}

	@Test
	void aProductPageSendsASessionWithoutAPolicyOfThatProductToTheHome() throws Exception {
		HttpClient browser = loggedIn();
		HttpResponse<String> semApolice = send(browser, "/main.jsp?lumPageId=AREALOGADA.auto", null);
		assertEquals(302, semApolice.statusCode());
		assertTrue(semApolice.headers().firstValue("Location").get().endsWith("/main.jsp"));

		String residencial = "<APOLICE><NUM_APOLICE>1880000456</NUM_APOLICE><COD_SISTEMA_ORIGEM>3</COD_SISTEMA_ORIGEM></APOLICE>";
		send(browser, "/portal/action", "interfaceInstance=arealogada.minhasapolices.lista&processAction=gravarApolice&resumoApolice=" + URLEncoder.encode(residencial, StandardCharsets.UTF_8));
		assertEquals(302, send(browser, "/main.jsp?lumPageId=AREALOGADA.auto", null).statusCode());

		String auto = "<APOLICE><NUM_APOLICE>5310000123</NUM_APOLICE><COD_SISTEMA_ORIGEM>1</COD_SISTEMA_ORIGEM></APOLICE>";
		assertTrue(send(browser, "/portal/action", "interfaceInstance=arealogada.minhasapolices.lista&processAction=gravarApolice&resumoApolice=" + URLEncoder.encode(auto, StandardCharsets.UTF_8))
				.body().contains("<redirect>/main.jsp?lumRTI=br.com.evtavia.arealogada.service.segurado.minhasapolices.auto</redirect>"));
		// the page of the policy's product is let through (to the portal's page, not here)
		assertEquals(404, send(browser, "/main.jsp?lumPageId=AREALOGADA.auto", null).statusCode());
		// a page without a product is let through for any session
		assertEquals(404, send(HttpClient.newHttpClient(), "/main.jsp?lumPageId=AREALOGADA.home", null).statusCode());
	}

	@Test
	void aFleetPolicyLinkKeepsThePolicyForItsPageAndAPolicyLinkWithoutBusinessDataGoesToItsOtherPage() throws Exception {
		HttpClient browser = loggedIn();
		String controller = "/portal/controller?class=br.com.evtavia.arealogada.service.auto.frota.ApoliceController&method=redirectApolice";
		HttpResponse<String> apolice = send(browser, controller + "&arg=8A488AD5495234FD0149524D701C0763&arg=&arg=false", null);
		assertEquals("/main.jsp?lumPageId=8A488A023DB640FD013DB7557EA53F4A", apolice.headers().firstValue("Location").get().replaceAll("^http://[^/]+", ""));

		String frota = "<APOLICE><NUM_APOLICE>5310000123</NUM_APOLICE><COD_SISTEMA_ORIGEM>1</COD_SISTEMA_ORIGEM></APOLICE>";
		HttpResponse<String> item = send(browser, controller + "&arg=AREALOGADA.auto&arg=" + URLEncoder.encode(frota, StandardCharsets.UTF_8) + "&arg=true", null);
		assertEquals("/main.jsp?lumPageId=AREALOGADA.auto", item.headers().firstValue("Location").get().replaceAll("^http://[^/]+", ""));
		// the product guard lets the auto page through for the fleet's policy (to the portal's page, not here)
		assertEquals(404, send(browser, "/main.jsp?lumPageId=AREALOGADA.auto", null).statusCode());

		// a fleet document from the document server, fetched with the session's credentials; a guest's session has none
		String documento = "/portal/controller?class=br.com.evtavia.arealogada.service.auto.frota.AuthenticationLink&method=redirect&arg="
				+ URLEncoder.encode(nac.common.helper.GerarUrlInspireHelper.getInstance().getURLInspireExibePDF("FROTA_ITEM_VIGENTE", "PDF", new String[] { "778899" }), StandardCharsets.UTF_8);
		HttpResponse<String> pdf = send(browser, documento, null);
		assertEquals(List.of(200, "application/pdf", "attachment; filename=\"FROTA_ITEM_VIGENTE.pdf\"", true), List.of(pdf.statusCode(), pdf.headers().firstValue("Content-Type").get(),
				pdf.headers().firstValue("Content-Disposition").get(), pdf.body().startsWith("%PDF")));
		assertEquals("", send(HttpClient.newHttpClient(), documento, null).body());
		// the same link on another host isn't fetched: the credentials go to the document server alone
		assertEquals("", send(browser, documento.replace("localhost%3A8080", "127.0.0.1%3A8080"), null).body());

		// after an e-mail change the session's credentials name the e-mail, which the document server takes too
		String email = "interfaceInstance=arealogada.usuario.dados&processAction=alterarEmail&senhaAE=senha-segurado&senhaConfirmaAE=senha-segurado&emailPrincipalAE=";
		assertTrue(send(browser, "/portal/action", email + "maria.frota@example.com&confirmacaoEmailAE=maria.frota@example.com").body().contains("E-mail alterado com sucesso."));
		try {
			assertTrue(send(browser, documento, null).body().startsWith("%PDF"));
		} finally {
			send(browser, "/portal/action", email + "maria.silva@example.com&confirmacaoEmailAE=maria.silva@example.com");
			loggedIn();
		}
	}
}
