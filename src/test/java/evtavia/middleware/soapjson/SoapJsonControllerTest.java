package evtavia.middleware.soapjson;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

import backend.BackendServer;

/** A JSP's AJAX call through the gateway: soapJsonObject in, the SOAP answer as JSON out. */
class SoapJsonControllerTest {
	private String call(String codProdutor) throws Exception {
		BackendServer.start();
		String json = "{\"serviceName\":\"DadosAmarracaoService\",\"serverURI\":\"http://service.dadosamarracao.consultas.aprservicos.example\","
				+ "\"action\":\"retornaEVComposta\",\"actionParameters\":[{\"codProdutor\":\"" + codProdutor + "\"}]}";
		String body = "class=evtavia.middleware.soapjson.SoapJsonController&method=handleRequest&soapJsonObject=" + URLEncoder.encode(json, StandardCharsets.UTF_8);
		HttpRequest request = HttpRequest.newBuilder(URI.create("http://localhost:8080/portal/controller"))
				.header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString(body)).build();
		return HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).body();
	}

	@Test
	void answersTheSoapResultAsJsonAndTheFaultAsAnError() throws Exception {
		String text = call("12345");
		JSONObject answer = new JSONObject(text);
		assertEquals("[\"EV-100\",\"EV-200\"]", answer.getJSONObject("retornaEVComposta").getJSONObject("evcomposta").getJSONArray("ev").toString());
		assertTrue(call("99999").contains("Produtor não encontrado"));
	}
}
