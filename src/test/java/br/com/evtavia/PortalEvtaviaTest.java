package br.com.evtavia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import backend.BackendServer;

/** The portal-wide pieces under br.com.evtavia: the hyperlink redirect, the brokers' "por dentro" access and the admin console's login, as a JSP calls them, and its next call. */
class PortalEvtaviaTest {
	@BeforeAll
	static void backend() throws Exception {
		BackendServer.start();
	}

	private static HttpResponse<String> get(String query) throws Exception {
		return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://localhost:8080/portal/controller?" + query)).build(), HttpResponse.BodyHandlers.ofString());
	}

	@Test
	void aHyperlinkRedirectsToTheInterfaceItNames() throws Exception {
		HttpResponse<String> link = get("class=br.com.evtavia.portal.hyperlink7.HyperLinkControllerHtml&method=hyperLink&lumI=br.com.evtavia.arealogada.service.segurado.minhasapolices.minhasapolices&lumSI=arealogada.minhasapolices&lumPageId=%7B$lumPageId%7D");
		assertEquals(302, link.statusCode());
		String location = link.headers().firstValue("Location").get();
		assertTrue(location.endsWith("main.jsp?lumRTI=br.com.evtavia.arealogada.service.segurado.minhasapolices.minhasapolices&lumRTSI=arealogada.minhasapolices"
				+ "&class=br.com.evtavia.portal.hyperlink7.HyperLinkControllerHtml&method=hyperLink&lumI=br.com.evtavia.arealogada.service.segurado.minhasapolices.minhasapolices&lumSI=arealogada.minhasapolices&lumPageId=%7B%24lumPageId%7D"), location);
	}

	@Test
	void aHyperlinkToAnInterfaceNoPageHoldsIsAMissingPage() throws Exception {
		assertEquals("<result status=\"error\"><message>Page not found</message></result>",
				get("class=br.com.evtavia.portal.hyperlink7.HyperLinkControllerHtml&method=hyperLink&lumI=br.com.evtavia.arealogada.service.segurado.minhasapolices.semPagina&lumSI=arealogada.minhasapolices").body());
	}

	@Test
	void theBrokersPorDentroPagesLogInTheFixedUserAndOtherwiseGoHome() throws Exception {
		HttpResponse<String> pagina = get("class=br.com.evtavia.service.pordentrodasulamerica.controller.AcessoCorretorController&method=handleRequest&pfunc=2");
		assertTrue(pagina.headers().firstValue("Location").get().endsWith("/main.jsp?lumPageId=8A62138E4EFA8B69014EFA9690380789"));
		assertTrue(pagina.headers().allValues("Set-Cookie").stream().anyMatch(cookie -> cookie.startsWith("lumUserId=5A14000000000000000000000000C0DE")), pagina.headers().toString());
		assertTrue(get("class=br.com.evtavia.service.pordentrodasulamerica.controller.AcessoCorretorController&method=handleRequest&pfunc=9").headers().firstValue("Location").get().endsWith("/home.htm"));
	}

	@Test
	void theConsoleAsksForTheCaptchaAfterFiveWrongPasswordsAndThenLogsInForItsNextCalls() throws Exception {
		HttpClient browser = HttpClient.newBuilder().cookieHandler(new java.net.CookieManager()).build();
		java.util.function.Function<String, HttpResponse<String>> login = form -> {
			try {
				return browser.send(HttpRequest.newBuilder(URI.create("http://localhost:8080/portal/controller")).header("Content-Type", "application/x-www-form-urlencoded")
						.POST(HttpRequest.BodyPublishers.ofString("class=br.com.evtavia.console.administrativa.servlet.LoginEvtaViaControllerHtml&method=handleLogin&" + form)).build(), HttpResponse.BodyHandlers.ofString());
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		};
		for (int i = 1; i <= 5; i++) {
			HttpResponse<String> negado = login.apply("login=webmaster&password=errada");
			assertEquals(403, negado.statusCode());
			assertTrue(negado.body().contains("alert(\"Acesso negado. Usuário ou senha inválidos.\")") && !negado.body().contains("captchaLogin"), negado.body());
		}
		String sexta = login.apply("login=webmaster&password=errada").body();
		assertTrue(sexta.contains("<img src=\"captcha.jpg\"") && sexta.contains("<input type=\"text\" id=\"captchaLogin\" name=\"captchaLogin\"/>"), sexta);
		HttpResponse<String> captcha = login.apply("login=webmaster&password=senha-console&captchaLogin=errado");
		assertTrue(captcha.body().contains("alert(\"Erro ao validar Captcha.\")"), captcha.statusCode() + captcha.body());
		// the image at the page's relative URL
		browser.send(HttpRequest.newBuilder(URI.create("http://localhost:8080/portal/captcha.jpg")).build(), HttpResponse.BodyHandlers.ofString());
		HttpResponse<String> entrou = login.apply("login=webmaster&password=senha-console&captchaLogin=xxxxx");
		assertEquals(302, entrou.statusCode());
		assertTrue(entrou.headers().allValues("Set-Cookie").stream().anyMatch(cookie -> cookie.startsWith("lumUserId=5A14000000000000000000000000AD01")), entrou.headers().toString());
		// the next call runs in the session the login's cookies name
		assertEquals("true", browser.send(HttpRequest.newBuilder(URI.create("http://localhost:8080/nac/integracao/auth/forward")).POST(HttpRequest.BodyPublishers.noBody()).build(),
				HttpResponse.BodyHandlers.ofString()).body());

		// a client that sends no session cookie is counted by the login: the sixth wrong password asks for the captcha
		for (int i = 1; i <= 6; i++) {
			String semCookie = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://localhost:8080/portal/controller")).header("Content-Type", "application/x-www-form-urlencoded")
					.POST(HttpRequest.BodyPublishers.ofString("class=br.com.evtavia.console.administrativa.servlet.LoginEvtaViaControllerHtml&method=handleLogin&login=webmaster&password=errada")).build(),
					HttpResponse.BodyHandlers.ofString()).body();
			assertEquals(i == 6, semCookie.contains("captchaLogin"), semCookie);
		}
	}
}
