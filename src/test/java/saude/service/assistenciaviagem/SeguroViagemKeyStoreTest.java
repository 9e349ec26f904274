package saude.service.assistenciaviagem;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import backend.BackendServer;

/** The travel hotsite's insurance calls are signed with the key store of the data folder
 * (sas/keystore/keystore, alias certificatekey); the build's test key store opens with the brokers'
 * area's placeholder password (<KEYSTORE_PASSWORD>), not with the hotsite's (<keystore-password>). */
class SeguroViagemKeyStoreTest {
	@BeforeAll
	static void backend() throws Exception {
		BackendServer.start();
	}

	@Test
	void anInsuranceCallStopsAtTheKeyStoreThePlaceholderPasswordCannotOpen() throws Exception {
		String json = new JSONObject().put("serviceName", "SeguroViagemService").put("serverURI", "http://seguroviagem.example").put("action", "GetPlanos")
				.put("actionParameters", new org.json.JSONArray()).toString();
		String body = "class=saude.service.assistenciaviagem.controller.AssistenciaViagemSoapJsonController&method=handleRequest&soapJsonObject=" + URLEncoder.encode(json, StandardCharsets.UTF_8);
		String answer = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://localhost:8080/portal/controller")).header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(body)).build(), HttpResponse.BodyHandlers.ofString()).body();
		assertTrue(answer.contains("Keystore was tampered with, or password was incorrect"), answer);
	}
}
