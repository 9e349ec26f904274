package evtavia.service.segundaviacarne.validator;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import backend.BackendServer;

class CaptchaValidationControlTest {
	private final HttpClient browser = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();

	private String get(String query) throws Exception {
		return browser.send(HttpRequest.newBuilder(URI.create("http://localhost:8080" + query)).build(), HttpResponse.BodyHandlers.ofString()).body();
	}

	/** The control, in the session whose captcha image the test server drew (its text: xxxxx). */
	private String render(String typed, String pane) throws Exception {
		return get("/portal/control?serviceInstance=sai.dicionario&captcha=" + typed + (pane == null ? "" : "&pane=" + pane) + "&definition="
				+ URLEncoder.encode("<control id=\"captcha\" className=\"evtavia.service.segundaviacarne.validator.CaptchaValidationControl\"/>", StandardCharsets.UTF_8));
	}

	@Test
	void flagsAWrongCodeExceptOnTheSecondListPane() throws Exception {
		BackendServer.start();
		get("/kaptcha.jpg");
		assertTrue(render("errado", null).contains("<captcha>Código de verificação inválido.</captcha>"));
		assertFalse(render("xxxxx", null).contains("<captcha>"));
		assertFalse(render("errado", "list2").contains("<captcha>"));
	}
}
