package saude.service.common.rest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import backend.BackendServer;

/** The REST gateway a page's script calls (application, service, data), in the session of a user
 * who logged in through /portal; the back ends answer with OAuth2 or the user's own credentials. So does
 * the providers' contacts front end, its JSON the call's argument or its body. */
class CommonRestControllerTest {
	@BeforeAll
	static void backend() throws Exception {
		BackendServer.start();
	}

	private static HttpResponse<String> post(HttpClient client, String path, String... fields) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < fields.length; i += 2)
			body.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], StandardCharsets.UTF_8));
		return client.send(HttpRequest.newBuilder(URI.create("http://localhost:8080" + path)).header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(body.toString())).build(), HttpResponse.BodyHandlers.ofString());
	}

	private static HttpClient loggedIn(String profile, String code, String user, String password) throws Exception {
		HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
		String answer = post(client, "/portal/action", "serviceInstance", "saude.login." + profile, "interfaceInstance", "saude.login." + profile + ".form", "processAction", "login",
				"perfil", profile, "code", code, "field.user", user, "senha", password).body();
		assertTrue(answer.startsWith("<result status=\"ok\">"), answer);
		return client;
	}

	private static HttpResponse<String> gateway(HttpClient client, String application, String service, String... fields) throws Exception {
		String[] all = new String[fields.length + 8];
		System.arraycopy(new String[] { "class", "saude.service.common.rest.controller.CommonRestController", "method", "handleRequest", "application", application, "service", service }, 0, all, 0, 8);
		System.arraycopy(fields, 0, all, 8, fields.length);
		return post(client, "/portal/controller", all);
	}

	@Test
	void theFourApplicationsAnswerWithTheBackEndsData() throws Exception {
		HttpClient segurado = loggedIn("segurado", "0012345600", "", "segredo-1");
		HttpResponse<String> cadastro = gateway(segurado, "INFO_CADASTRAL", "PESQUISAR");
		assertEquals(200, cadastro.statusCode());
		assertEquals("Ana Beneficiária", new org.json.JSONObject(cadastro.body()).getString("nome"));
		assertTrue(gateway(segurado, "CONTRATO", "EXIBIR_MENSAGEM").body().contains("titular e todos os dependentes"));
		HttpResponse<String> cancelamento = gateway(segurado, "CONTRATO", "CANCELAR_CONTRATO", "data", "{\"motivo\": \"MUDANCA_DE_PLANO\"}");
		String protocolo = new org.json.JSONObject(cancelamento.body()).getString("protocolo");
		assertTrue(protocolo.matches("CAN-\\d{4}-\\d{4,}"), protocolo);
		assertTrue(!gateway(segurado, "CONTRATO", "CANCELAR_CONTRATO", "data", "{\"motivo\": \"MUDANCA_DE_PLANO\"}").body().contains(protocolo));

		HttpClient empresa = loggedIn("empresa", "A1234", "joao", "segredo-2");
		assertTrue(gateway(empresa, "EMPRESA_CONTRATOS", "MENSAGEM_POPUP").body().contains("Reajuste anual 2026"));
		assertEquals("REGISTRADO", new org.json.JSONObject(gateway(empresa, "EMPRESA_CONTRATOS", "ACEITE", "data", "{\"numero\": \"AD-77\"}").body()).getString("aceite"));

		HttpClient prestador = loggedIn("prestador", "PR100", "maria", "segredo-3");
		assertEquals("AUTORIZADO", new org.json.JSONObject(gateway(prestador, "ATS", "ATS_BUSCA_CODIGO", "codigo", "ATS-2026-001").body()).getString("situacao"));
		assertEquals(2, new org.json.JSONObject(gateway(prestador, "ATS", "ATS_BUSCA_DATA", "data", "2026-12-10").body()).getJSONArray("atendimentos").length());
	}

	@Test
	void theBackEndsRefusalsAndAnUnknownApplicationComeBackAsErrors() throws Exception {
		HttpClient prestador = loggedIn("prestador", "PR100", "maria", "segredo-3");
		HttpResponse<String> unknown = gateway(prestador, "ATS", "ATS_BUSCA_CODIGO", "codigo", "ATS-1999-999");
		assertEquals(404, unknown.statusCode());
		assertTrue(new org.json.JSONObject(unknown.body()).getString("mensagem").contains("não encontrado"));
		HttpResponse<String> application = gateway(prestador, "FATURAMENTO", "X");
		assertEquals(500, application.statusCode());
		assertEquals("Aplicação inválida", application.body());

		HttpClient segurado = loggedIn("segurado", "0012345600", "", "segredo-1");
		HttpResponse<String> refused = gateway(segurado, "CONTRATO", "CANCELAR_CONTRATO", "data", "{\"motivo\": \"OUTRO\"}");
		assertEquals(422, refused.statusCode());
		assertEquals(500, gateway(HttpClient.newHttpClient(), "CONTRATO", "CANCELAR_CONTRATO", "data", "{}").statusCode());
	}

	@Test
	void theContactsFrontEndTakesItsJsonAsTheCallsArgumentOrAsTheBody() throws Exception {
		HttpClient prestador = loggedIn("prestador", "PR100", "maria", "segredo-3");
		String contatos = "{\"codigoprestador\": \"PR100\", \"numSolicAp\": 778899, \"contatos\": [{\"email\": \"agenda@clinica.example\", \"identificacao\": \"Agenda\", \"nome\": \"Telma\", "
				+ "\"telefones\": [{\"SMS\": true, \"DDD\": \"24\", \"Numero\": \"988776655\", \"Tipo\": \"2\"}]}]}";
		String rest = "/portal/controller?class=saude.service.prestador.validacaodeprocedimento.contato.ContatoAPRest&method=";
		String pedido = "{\"codigoprestador\": \"PR100\", \"numSolicAp\": 778899}";
		assertEquals("{\"success\":true}", post(prestador, rest + "processarContatoSolicitacaoVPP", "arg", contatos).body());
		assertTrue(new org.json.JSONObject(contatos).getJSONArray("contatos").similar(new org.json.JSONArray(post(prestador, rest + "consultarContatoAPporNumeroSolicitacao", "arg", pedido).body())));
		String outros = contatos.replace("Telma", "Otilia").replace("\"SMS\": true", "\"SMS\": false");
		assertEquals("{\"success\":true}", prestador.send(HttpRequest.newBuilder(URI.create("http://localhost:8080" + rest + "processarContatoSolicitacaoVPP")).header("Content-Type", "application/json")
				.POST(HttpRequest.BodyPublishers.ofString(outros)).build(), HttpResponse.BodyHandlers.ofString()).body());
		assertTrue(new org.json.JSONObject(outros).getJSONArray("contatos").similar(new org.json.JSONArray(prestador.send(HttpRequest.newBuilder(URI.create("http://localhost:8080" + rest
				+ "consultarContatoAPporNumeroSolicitacao")).header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString(pedido)).build(), HttpResponse.BodyHandlers.ofString()).body())));
	}
}
