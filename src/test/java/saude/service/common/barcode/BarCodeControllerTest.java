package saude.service.common.barcode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

import backend.BackendServer;

/** The bar code a page's image asks for (barcode.jsp): an Interleaved 2 of 5 PNG of the digits. */
class BarCodeControllerTest {
	private static HttpResponse<byte[]> get(String query) throws Exception {
		BackendServer.start();
		return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://localhost:8080/portal/controller?class=saude.service.common.barcode.BarCodeController&method=handleRequest&" + query)).build(),
				HttpResponse.BodyHandlers.ofByteArray());
	}

	/** The widths of the dark and light runs across the middle row, in pixels. */
	private static java.util.List<Integer> runs(BufferedImage image) {
		java.util.List<Integer> runs = new java.util.ArrayList<Integer>();
		int y = image.getHeight() / 2, x = 0;
		while (x < image.getWidth() && (image.getRGB(x, y) & 0xff) > 128)
			x++;
		while (x < image.getWidth()) {
			boolean dark = (image.getRGB(x, y) & 0xff) < 128;
			int start = x;
			while (x < image.getWidth() && ((image.getRGB(x, y) & 0xff) < 128) == dark)
				x++;
			runs.add(x - start);
		}
		runs.remove(runs.size() - 1);
		return runs;
	}

	@Test
	void theDigitsComeBackAsAnInterleaved2Of5Png() throws Exception {
		HttpResponse<byte[]> answer = get("user=admin&barcode=1234&width=200&height=50");
		assertEquals("image/png", answer.headers().firstValue("Content-Type").orElse(""));
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(answer.body()));
		assertEquals(200, image.getWidth());
		// start (4 narrow), "12" (bars 1 = wnnnw, spaces 2 = nwnnw), "34" (bars wwnnn, spaces nnwnw), stop (wide, narrow, narrow)
		int module = runs(image).get(0);
		int[] expected = { 1, 1, 1, 1, 3, 1, 1, 3, 1, 1, 1, 1, 3, 3, 3, 1, 3, 1, 1, 3, 1, 1, 1, 3, 3, 1, 1 };
		java.util.List<Integer> widths = new java.util.ArrayList<Integer>();
		for (int run : runs(image))
			widths.add(run / module);
		assertEquals(java.util.Arrays.stream(expected).boxed().toList(), widths);
	}

	@Test
	void aGuestAMissingSizeOrAnOversizedImageIsRefused() throws Exception {
		assertTrue(new String(get("barcode=1234&width=200&height=50").body(), "UTF-8").contains("Acesso Negado"));
		assertTrue(new String(get("user=admin&barcode=1234").body(), "UTF-8").contains("Devem ser definidos os parâmetros barcode, width, height"));
		assertTrue(new String(get("user=admin&barcode=1234&width=5000&height=3000").body(), "UTF-8").contains("Os parâmetros width e height vão até 2000"));
	}
}
