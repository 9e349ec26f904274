package nac.service.importacaodecircularsas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.sql.Connection;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

import backend.BackendServer;

/** The circulars' list and content, through the service's REST methods. */
class CircularContentServiceTest {
	private HttpResponse<String> get(String path) throws Exception {
		return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://localhost:8080/lumis/api/rest/circulares/" + path)).build(), HttpResponse.BodyHandlers.ofString());
	}

	@Test
	void listsTheCircularsNewestFirstAndAnswersTheirContent() throws Exception {
		BackendServer.start();
		try (Connection connection = lumis.standin.Database.connect(); Statement statement = connection.createStatement()) {
			statement.execute("INSERT INTO SASNAC_PROD_CIRCULAR VALUES ('C1A00000000000000000000000000001', 'Auto')");
			statement.execute("INSERT INTO SASNAC_CIRCULAR_PROD VALUES ('C1A00000000000000000000000000011', 'C1A00000000000000000000000000001', 'Franquia reduzida', DATE '2025-11-03', 2025, 41, 'RJ', 'HTML', '<p>Nova franquia</p>', NULL)");
			statement.execute("INSERT INTO SASNAC_CIRCULAR_PROD VALUES ('C1A00000000000000000000000000012', 'C1A00000000000000000000000000001', 'Tabela 2026', DATE '2026-01-15', 2026, 2, 'SP', 'PDF', NULL, 'F11E0000000000000000000000000001')");
		}
		String lista = get("lista").body();
		assertTrue(lista.contains("\"TITULO\":\"Tabela 2026\"") && lista.contains("\"NUMERO\":\"2\"") && lista.contains("\"SUCURSAL\":\"SP\"") && lista.contains("15\\/01\\/2026"), lista);
		assertTrue(lista.indexOf("Tabela 2026") < lista.indexOf("Franquia reduzida"), lista);
		String html = get("conteudo?ID=C1A00000000000000000000000000011").body();
		assertTrue(html.contains("\"CONTEUDO\":\"<p>Nova franquia<\\/p>\"") && html.contains("\"CONTENTTYPE\":\"HTML\""), html);
		assertTrue(get("conteudo?ID=C1A00000000000000000000000000012").body().contains("\"lumis\\/portal\\/file\\/fileDownload.jsp?fileId=F11E0000000000000000000000000001&inline=1\""));
		assertEquals(500, get("conteudo?ID=inexistente").statusCode());
	}
}
