package sai.service.redereferenciada;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.simple.JSONValue;
import org.junit.jupiter.api.Test;

import backend.BackendServer;
import lumis.standin.Doui;
import sai.service.redereferenciada.webservice.RedeReferenciadaManager;
import sai.service.redereferenciada.webservice.RedeReferenciadaRest;

/** The plan lists and the provider-search URL of the list controls, and the JSON gateway, over the back end's provider-network service. */
class RedeReferenciadaTest {
	private static String control(String className, Map<String, String[]> form) throws Exception {
		Doui doui = new Doui(null, "sai.redereferenciada");
		doui.getRequest().setParameters(form);
		return doui.control("<control id=\"lista\" className=\"sai.service.redereferenciada.control." + className + "\"/>");
	}

	@Test
	void listsPlansAndAnswersTheJsonMethods() throws Exception {
		BackendServer.start();
		assertTrue(control("PlanosListaControl", Map.of("codProduto", new String[] { "550" }, "codTipoNegocio", new String[] { "1" }, "planoProduto", new String[] { "Essencial" }))
				.matches(".*<codPlanoANS>471234567</codPlanoANS>.*<codPlanoANS>471234568</codPlanoANS>.*"));
		assertTrue(control("PlanosListaControl", Map.of("codProduto", new String[] { "Digite o código do produto" }, "codTipoNegocio", new String[] { "1" },
				"codTipoContrato", new String[] { "10" }, "planoANSTipoContrato", new String[] { "471234567" })).contains("<nmeRegPlanoANS>ESSENCIAL QC</nmeRegPlanoANS>"));
		assertTrue(control("RegistroListaControl", Map.of("pagina", new String[] { "2" })).contains("<nmeRegPlanoANS>MASTER QP</nmeRegPlanoANS>"));
		assertTrue(control("RegistroListaControl", Map.of("pagina", new String[] { "7" })).contains("<erro>Página inexistente</erro>"));
		Matcher url = Pattern.compile("<url>http://localhost:8080/backend/rederef/buscaPrestadores\\?login=publico&amp;canal=1&amp;data=(.+?)&amp;hora=(.+?)&amp;token=(.+?)</url>")
				.matcher(control("ProdutosListaControl", Map.of()));
		assertTrue(url.find());
		assertEquals(RedeReferenciadaManager.createToken("publico", "1", url.group(1), url.group(2), "<privateKey>"), url.group(3));

		// the page posts its JSON to the gateway, as a JSP calls it
		String at = "http://localhost:8080/portal/controller?class=" + RedeReferenciadaRest.class.getName() + "&method=consultarWebservice";
		HttpClient client = HttpClient.newHttpClient();
		String[] bodies = { "{\"method\":\"consultarTipoContrato\",\"codTipoNegocio\":\"1\"}",
				"{\"method\":\"consultarPlanoANSPorProduto\",\"codTipoNegocio\":\"1\",\"codProduto\":\"550\"}", "{\"method\":\"consultarTipoContrato\",\"codTipoNegocio\":\"9\"}" };
		Object[] answers = new Object[3];
		for (int i = 0; i < 3; i++)
			answers[i] = JSONValue.parse(client.send(HttpRequest.newBuilder(URI.create(at)).POST(HttpRequest.BodyPublishers.ofString(bodies[i])).build(), HttpResponse.BodyHandlers.ofString()).body());
		assertEquals(List.of(List.of(Map.of("codTipoContrato", "10", "dscTipoContrato", "Empresarial"), Map.of("codTipoContrato", "20", "dscTipoContrato", "Adesão")),
				List.of(Map.of("nomeComercialSAS", "Saúde Essencial", "urlRedeReferenciada", "http://localhost:8080/backend/rederef/essencial")),
				Map.of("error", "Tipo de negócio inválido")), List.of(answers));
	}
}
