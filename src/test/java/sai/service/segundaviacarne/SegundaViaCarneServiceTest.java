package sai.service.segundaviacarne;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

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

/** The captcha check of the REST host, the control that keeps the slips from loading until the form is posted with a CPF, and the slips of that CPF. */
class SegundaViaCarneServiceTest {
	private static final String CONTROL = "<control id=\"carregamento\" className=\"sai.service.segundaviacarne.WebServiceSourceLoadingControl\"><sourcesToSkipLoading>"
			+ "<source id=\"carnes\"><unlessConditions><parameterIsPresent parameterName=\"cpf\"/></unlessConditions></source></sourcesToSkipLoading></control>";

	private static boolean carnesLoad(Map<String, String[]> form) throws Exception {
		Doui doui = new Doui(null, "sai.segundaviacarne");
		doui.getRequest().setParameters(form);
		doui.control(CONTROL);
		return doui.getDouiContext().getSourceContainer().getSourceById("carnes").isLoad();
	}

	/** The second copy's screen posted with that CPF. */
	private static String slips(String cpf) throws Exception {
		Doui doui = new Doui(null, "sai.segundaviacarne");
		doui.getRequest().setServiceInterfaceInstance("sai.segundaviacarne.consulta");
		doui.getRequest().setParameters(Map.of("lumPostback", new String[] { "1" }, "cpf", new String[] { cpf }));
		return doui.render(null);
	}

	private static String captcha(HttpClient browser, String typed) throws Exception {
		return browser.send(HttpRequest.newBuilder(URI.create("http://localhost:8080/lumis/api/rest/segundaviacarne/captcha?captcha=" + typed))
				.POST(HttpRequest.BodyPublishers.noBody()).build(), HttpResponse.BodyHandlers.ofString()).body();
	}

	@Test
	void checksTheCaptchaAndSkipsTheSlipsUntilACpfIsPostedThenShowsItsSlips() throws Exception {
		BackendServer.start();
		HttpClient browser = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
		browser.send(HttpRequest.newBuilder(URI.create("http://localhost:8080/kaptcha.jpg")).build(), HttpResponse.BodyHandlers.ofString());
		assertEquals("{\"msg\":\"Código de verificação incorreto.\",\"status\":\"fail\"}", captcha(browser, "errado"));
		assertEquals("{\"success\":\"true\"}", captcha(browser, "xxxxx"));

		assertEquals(List.of(false, false, true), List.of(carnesLoad(Map.of()), carnesLoad(Map.of("lumPostback", new String[] { "1" })),
				carnesLoad(Map.of("lumPostback", new String[] { "1" }, "cpf", new String[] { "12345678909" }))));

		// the back end's slips of a CPF; none for a CPF it doesn't know
		assertTrue(slips("39053344705").contains("<field id=\"numero\">5310000123-3</field>"));
		assertTrue(slips("11122233396").contains("<control id=\"carnes\" sourceId=\"carnes\" type=\"lum_tabularData\"><data/></control>"));
	}
}
