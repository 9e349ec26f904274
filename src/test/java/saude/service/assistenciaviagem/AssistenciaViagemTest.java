package saude.service.assistenciaviagem;

import static org.junit.jupiter.api.Assertions.assertEquals;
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
import lumis.portal.manager.ManagerFactory;

/** The travel insurance hotsite's SOAP-JSON gateway: a client signs up and logs in behind reCAPTCHA
 * and gets a portal account in the travel groups. */
class AssistenciaViagemTest {
	@BeforeAll
	static void backend() throws Exception {
		BackendServer.start();
	}

	private static JSONObject call(String action, JSONObject parameters) throws Exception {
		String json = new JSONObject().put("serviceName", "AreaPublicaService").put("serverURI", "http://areapublica.seguroviagem.example").put("action", action).put("actionParameters", parameters).toString();
		String body = "class=saude.service.assistenciaviagem.controller.AssistenciaViagemSoapJsonController&method=handleRequestSeguroViagem&soapJsonObject=" + URLEncoder.encode(json, StandardCharsets.UTF_8);
		return new JSONObject(HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://localhost:8080/portal/controller")).header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(body)).build(), HttpResponse.BodyHandlers.ofString()).body());
	}

	private static boolean inGroup(String login, String group) throws Exception {
		return ManagerFactory.getGroupManager().getMemberGroups(null, ManagerFactory.getUserManager().getUserIdByLogin(null, login, null), true, null).contains(group);
	}

	@Test
	void aClientSignsUpAndLogsInAndAWrongCaptchaOrPasswordIsRefused() throws Exception {
		JSONObject cadastro = call("existeEmailCpf", new JSONObject().put("cpfCnpj", "98765432100").put("emailPrincipal", "nova@viajante.example").put("g-recaptcha-response", "token-valido-de-teste"));
		assertEquals("98765432100", cadastro.getString("cpfTemp"));

		JSONObject login = call("isUsuarioSenhaValido", new JSONObject().put("username", "12345678909").put("password", "viagem-1").put("g-recaptcha-response", "token-valido-de-teste"));
		assertEquals("12345678909", login.getString("cpfCliente"));
		assertTrue(inGroup("seguroviagemaccount:cliente12345678909", "seguroviagem.cliente"));

		JSONObject senha = call("isUsuarioSenhaValido", new JSONObject().put("username", "12345678909").put("password", "errada").put("g-recaptcha-response", "token-valido-de-teste"));
		assertEquals("CPF ou Senha inválidos. Verifique-os e tente novamente.", senha.getJSONObject("ServiceReturn").getJSONObject("Criticas").getJSONObject("Critica").getString("Message"));
		JSONObject captcha = call("isUsuarioSenhaValido", new JSONObject().put("username", "12345678909").put("password", "viagem-1").put("g-recaptcha-response", "token-forjado"));
		assertEquals(-2, captcha.getJSONObject("codigoRetorno").getInt("codigo"));
	}

	@Test
	void theContingencyTakesTheTypedCardAndTheMockAnswersTheVendorsCalls() throws Exception {
		lumis.standin.Doui doui = new lumis.standin.Doui(null, "saude.servicoviagem");
		doui.processAction("informarBeneficiario", null, java.util.Map.of("codBeneficiario", new String[] { "0012 3456 00" }));
		assertEquals("segurado:0012345600", doui.getRequest().getPortletSession().getAttribute("saude.login", javax.portlet.PortletSession.APPLICATION_SCOPE));

		String json = new JSONObject().put("serviceName", "SeguroViagemService").put("action", "CancelarApolice").toString();
		String body = "class=saude.service.MockVidaController&method=handleRequest&soapJsonObject=" + URLEncoder.encode(json, StandardCharsets.UTF_8);
		JSONObject answer = new JSONObject(HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://localhost:8080/portal/controller")).header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(body)).build(), HttpResponse.BodyHandlers.ofString()).body());
		assertEquals("0", answer.getJSONObject("CancelarApoliceResponse").getJSONObject("codigoRetorno").getString("codigo"));
	}
}
