package nac.service.formulariocobrancaavulso;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.EnumSet;

import javax.servlet.DispatcherType;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import backend.BackendServer;
import lumis.standin.Doui;
import lumis.standin.SendMailManager;
import lumis.standin.SessionFilter;

/** The one-off boleto: registered at the bank's back end and mailed, the CEP and EV/EA checks, and the back-office entry. */
class FormularioCobrancaAvulsoTest {
	private static JSONObject post(String method, String params) throws Exception {
		HttpResponse<String> response = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://localhost:8080/lumis/api/rest/formulariocobrancaavulso/" + method))
				.header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString("params=" + URLEncoder.encode(params, "UTF-8"))).build(),
				HttpResponse.BodyHandlers.ofString());
		assertEquals(200, response.statusCode());
		return new JSONObject(response.body());
	}

	@Test
	void registersAndMailsTheBoleto() throws Exception {
		BackendServer.start();
		JSONObject boleto = post("gerarBoletoFca", "{\"ev\":\"EV-100\",\"ea\":\"EA-10\",\"segurado\":\"Maria da Silva\",\"valor\":\"250,00\",\"dataVencimento\":\"15042026\","
				+ "\"email\":\"maria@cliente.example\",\"nomeProduto\":\"310-Auto\"}");
		assertEquals("341", boleto.getString("banco"));
		File mail = null;
		for (File folder : SendMailManager.folder().listFiles())
			if (new String(Files.readAllBytes(new File(folder, "mail.txt").toPath()), "UTF-8").contains("To: maria@cliente.example"))
				mail = folder;
		String text = new String(Files.readAllBytes(new File(mail, "mail.txt").toPath()), "UTF-8");
		assertTrue(text.contains("Subject: Exemplo Seguros Auto: Boleto disponível para pagamento do seu seguro"), text);
		assertTrue(text.contains("<p>Olá, Maria da Silva.</p><p>O boleto do seu seguro Auto, com vencimento em 15/04/2026, está anexo a este e-mail.</p>"), text);
		assertEquals("Banco 341 - Maria da Silva - R$ 250,00 - vencimento 15042026",
				new PdfTextExtractor(new PdfReader(new File(mail, "boleto-bancario-exemplo-seguros").getPath())).getTextFromPage(1).trim());

		assertEquals("Avenida Paulista", post("cepbrasil", "{\"cep\":\"01310-100\"}").getString("logradouro"));
		assertEquals("Corretora Exemplo Ltda", post("validaEvEa", "{\"ev\":\"EV-100\",\"ea\":\"EA-10\"}").getString("corretor"));
		assertEquals("EV/EA não cadastrada: EV-100/EA-99", post("validaEvEa", "{\"ev\":\"EV-100\",\"ea\":\"EA-99\"}").getString("erro"));
	}

	@Test
	void theBackOfficeEntersWithTheTokenOfItsParameters() throws Exception {
		String path = "/nac/service/formulariocobrancaavulso/FCABackOfficeServlet";
		Server server = new Server(0);
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		context.addFilter(SessionFilter.class, path, EnumSet.of(DispatcherType.REQUEST));
		context.addServlet(FCABackOfficeServlet.class, path);
		server.setHandler(context);
		server.start();
		try {
			// the token the code makes from its own key, which stays the placeholder it is
			String token = Base64.getEncoder().encodeToString(MessageDigest.getInstance("MD5").digest("EV-100|15042026|1030|<BACKOFFICE_TOKEN_KEY>".getBytes()));
			for (String[] attempt : new String[][] { { token, "lumRTI=nac.service.formulariocobrancaavulso.gerarBoletoBackOffice" }, { "outro", "/erroAutenticacao.jsp" } }) {
				HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + path + "?ev=EV-100&dt=15042026&hr=1030&token="
						+ URLEncoder.encode(attempt[0], "UTF-8")).openConnection();
				connection.setRequestMethod("POST");
				connection.setInstanceFollowRedirects(false);
				assertEquals(302, connection.getResponseCode());
				assertTrue(connection.getHeaderField("Location").contains(attempt[1]), connection.getHeaderField("Location"));
				assertEquals(attempt[0] == token, String.valueOf(connection.getHeaderFields().get("Set-Cookie")).contains("lumUserId=FCA00000000000000000000000000001"));
			}
		} finally {
			server.stop();
		}
		// the page it enters includes the form's JSP
		Doui pagina = new Doui("backofficeavulso", "nac.formulariocobrancaavulso");
		pagina.getRequest().setServiceInterfaceInstance("nac.formulariocobrancaavulso.backoffice");
		assertEquals("<include page=\"/nac/service/formulariocobrancaavulso/gerarBoletoBackOffice.jsp\"/>", pagina.render(null));
	}
}
