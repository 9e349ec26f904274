package evtavia.service.pagcontingenciaautomatica.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import lumis.portal.manager.ManagerFactory;
import lumis.standin.SendMailManager;

import backend.BackendServer;

/** A monitoring alert mails the 12-hour links; following them moves the NAC contingency page to the top and back. */
class PaginaContingenciaServiceTest {
	private static final String PAGINA = "8A61649E4A74A5B9014A9745E52056A2";
	private final HttpClient browser = HttpClient.newHttpClient();

	private String call(String url, boolean post) throws Exception {
		HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(url));
		HttpResponse<String> response = browser.send(post ? request.POST(HttpRequest.BodyPublishers.noBody()).build() : request.build(), HttpResponse.BodyHandlers.ofString());
		return response.statusCode() + " " + response.body();
	}

	private int posicao() throws Exception {
		return ManagerFactory.getPageManager().get(null, PAGINA, null).getPosition();
	}

	@Test
	void theAlertMailsLinksThatPublishAndRemoveThePageWhileTheTokenIsValid() throws Exception {
		BackendServer.start();
		SendMailManager.folder().mkdirs();
		List<File> antes = new ArrayList<File>(List.of(SendMailManager.folder().listFiles()));
		assertEquals("200 OK", call("http://localhost:8080/lumis/api/rest/paginacontingencia/alert/nac", true));
		String mail = null;
		for (File folder : SendMailManager.folder().listFiles())
			if (!antes.contains(folder))
				mail = new String(Files.readAllBytes(new File(folder, "mail.txt").toPath()), "UTF-8");
		assertEquals("monitoracao@seguradora.example", mail.replaceAll("(?s).*?\nTo: ([^\n]*).*", "$1"));
		String publicar = mail.replaceAll("(?s).*href=\"([^\"]*/publish/[^\"]*)\".*", "$1");
		String remover = mail.replaceAll("(?s).*href=\"([^\"]*/remove/[^\"]*)\".*", "$1");
		assertEquals(publicar.replace("/publish/", "/remove/"), remover);

		assertEquals("200 OK", call(publicar, false));
		assertEquals(-101, posicao());
		assertEquals("403 " + PaginaContingenciaManager.NOT_THIS_APP_TOKEN, call(remover.replace("/nac/", "/sai/"), false));
		assertEquals("200 OK", call(remover, false));
		assertEquals(100, posicao());

		// A token older than 12 hours no longer moves the page.
		String instancia = ManagerFactory.getServiceInstanceManager().getIdsByServiceId(null, "evtavia.service.paginacontingencia", null).get(0);
		ManagerFactory.getServiceInstanceManager().setCustomProperty(null, instancia, "VENCIDO", (System.currentTimeMillis() - 13 * 3600 * 1000L) + ";nac", null);
		assertEquals("403 " + PaginaContingenciaManager.EXPIRED_TOKEN, call("http://localhost:8080/lumis/api/rest/paginacontingencia/publish/nac/VENCIDO", false));
		assertEquals(100, posicao());
	}
}
