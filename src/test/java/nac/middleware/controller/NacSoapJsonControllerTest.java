package nac.middleware.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

import backend.BackendServer;

/** The brokers' area SOAP-JSON gateway: a codNac the page sends is replaced with the logged-in broker's. */
class NacSoapJsonControllerTest {
	private static JSONObject call(String user) throws Exception {
		BackendServer.start();
		String json = "{\"serviceName\":\"SeguroViagemService\",\"serverURI\":\"http://www.vendor.example/controlvp/schemas/buscaCorretores\",\"action\":\"GetCorretores\","
				+ "\"bodyActionSufix\":\"Request\",\"actionParameters\":[{\"arg0\":[{\"codNac\":\"00077\"}]}]}";
		String body = "class=nac.middleware.controller.NacSoapJsonController&method=handleRequest&user=" + URLEncoder.encode(user, StandardCharsets.UTF_8)
				+ "&soapJsonObject=" + URLEncoder.encode(json, StandardCharsets.UTF_8);
		HttpRequest request = HttpRequest.newBuilder(URI.create("http://localhost:8080/portal/controller"))
				.header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString(body)).build();
		return new JSONObject(HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).body()).getJSONObject("GetCorretores");
	}

	@Test
	void asksTheBackEndForTheLoggedInBrokerOnly() throws Exception {
		JSONObject answer = call("cn=nac12345,ou=corretores,dc=seguradora,dc=example");
		assertEquals(0, answer.getJSONObject("codigoRetorno").getInt("codigo"));
		assertEquals("Corretora Boa Vista", answer.getJSONObject("corretores").getString("razaoSocial"));
		// A guest has no NAC code: the back end knows no broker.
		assertEquals(1, call("guest").getJSONObject("codigoRetorno").getInt("codigo"));
	}
}
