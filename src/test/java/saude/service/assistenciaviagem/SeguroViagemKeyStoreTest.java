package saude.service.assistenciaviagem;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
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
import lumis.portal.filesystem.PortalBaseFolder;

/** The travel hotsite's insurance calls are signed with the key store of the data folder
 * (sas/keystore/keystore, alias certificatekey); the test makes one with a test password, which the
 * code's placeholder passwords do not open. */
class SeguroViagemKeyStoreTest {
	@BeforeAll
	static void backend() throws Exception {
		BackendServer.start();
	}

	@Test
	void anInsuranceCallStopsAtTheKeyStoreThePlaceholderPasswordCannotOpen() throws Exception {
		File keyStore = new File(PortalBaseFolder.DATA.getAbsolutePath("sas/keystore/keystore"));
		if (keyStore.getParentFile().mkdirs() || !keyStore.exists())
			assertEquals(0, new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "certificatekey", "-keyalg", "RSA", "-dname", "CN=Seguro viagem (teste)",
					"-storetype", "JKS", "-keystore", keyStore.getPath(), "-storepass", "teste-viagem", "-keypass", "teste-viagem").inheritIO().start().waitFor());
		String json = new JSONObject().put("serviceName", "SeguroViagemService").put("serverURI", "http://seguroviagem.example").put("action", "GetPlanos")
				.put("actionParameters", new org.json.JSONArray()).toString();
		String body = "class=saude.service.assistenciaviagem.controller.AssistenciaViagemSoapJsonController&method=handleRequest&soapJsonObject=" + URLEncoder.encode(json, StandardCharsets.UTF_8);
		String answer = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://localhost:8080/portal/controller")).header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(body)).build(), HttpResponse.BodyHandlers.ofString()).body();
		assertTrue(answer.contains("Keystore was tampered with, or password was incorrect"), answer);
	}
}
