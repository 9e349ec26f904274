package sai.service.segundaviacarne;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import backend.BackendServer;
import lumis.standin.Doui;

/** The captcha check of the REST host, and the control that keeps the slips from loading until the form is posted with a CPF. */
class SegundaViaCarneServiceTest {
	private static final String CONTROL = "<control id=\"carregamento\" className=\"sai.service.segundaviacarne.WebServiceSourceLoadingControl\"><sourcesToSkipLoading>"
			+ "<source id=\"carnes\"><unlessConditions><parameterIsPresent parameterName=\"cpf\"/></unlessConditions></source></sourcesToSkipLoading></control>";

	private static boolean carnesLoad(Map<String, String[]> form) throws Exception {
		Doui doui = new Doui(null, "sai.segundaviacarne");
		doui.getRequest().setParameters(form);
		doui.control(CONTROL);
		return doui.getDouiContext().getSourceContainer().getSourceById("carnes").isLoad();
	}

	private static String captcha(HttpClient browser, String typed) throws Exception {
		return browser.send(HttpRequest.newBuilder(URI.create("http://localhost:8080/lumis/api/rest/segundaviacarne/captcha?captcha=" + typed))
				.POST(HttpRequest.BodyPublishers.noBody()).build(), HttpResponse.BodyHandlers.ofString()).body();
	}

	@Test
	void checksTheCaptchaAndSkipsTheSlipsUntilACpfIsPosted() throws Exception {
		BackendServer.start();
		HttpClient browser = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
		browser.send(HttpRequest.newBuilder(URI.create("http://localhost:8080/kaptcha.jpg")).build(), HttpResponse.BodyHandlers.ofString());
		assertEquals("{\"msg\":\"Código de verificação incorreto.\",\"status\":\"fail\"}", captcha(browser, "errado"));
		assertEquals("{\"success\":\"true\"}", captcha(browser, "xxxxx"));

		assertEquals(List.of(false, false, true), List.of(carnesLoad(Map.of()), carnesLoad(Map.of("lumPostback", new String[] { "1" })),
				carnesLoad(Map.of("lumPostback", new String[] { "1" }, "cpf", new String[] { "12345678909" }))));
	}
}
