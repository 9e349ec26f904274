package evtavia.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import backend.BackendServer;

class EVCompostaServiceTest {
	private static String evs(String codProdutor) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:8080/lumis/api/rest/evcomposta/evgradesaude?codProdutor=" + codProdutor).openConnection();
		connection.setRequestMethod("POST");
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	void listsTheProducersEvsOrTheProducerItself() throws Exception {
		BackendServer.start();
		assertEquals("[{\"EV\":\"GS-900\"},{\"EV\":\"EV-100\"},{\"EV\":\"EV-200\"}]", evs("12345"));
		assertEquals("[{\"EV\":\"99999\"}]", evs("99999"));
	}
}
