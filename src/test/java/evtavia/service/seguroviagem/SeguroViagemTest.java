package evtavia.service.seguroviagem;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.LocalDateTime;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

import lumis.doui.source.TabularSource;
import lumis.portal.PortalObjectNotFoundException;
import lumis.portal.PortalException;
import lumis.portal.user.UserConfig;
import lumis.standin.Doui;
import lumis.standin.UserManager;

import backend.BackendServer;

class SeguroViagemTest {
	private static final String CATEGORIA = "5E0000000000000000000000000CA701", DESPESAS = "5E0000000000000000000000000C0B01", BAGAGEM = "5E0000000000000000000000000C0B02";
	private static final String PLANO_30 = "5E0000000000000000000000000B1A01", PLANO_60 = "5E0000000000000000000000000B1A02";

	private static Map<String, Object> action(String processAction, Map<String, String[]> fields) throws PortalException {
		return new Doui("admin", "evtavia.seguroviagem").processAction(processAction, null, fields);
	}

	@Test
	void theValuesOfACoverageAreListedPerPlanOnTheCategorysPage() throws Exception {
		assertEquals("1", action("adicionarValorCobertura", Map.of("COD_SASSV_COBERTURA", new String[] { DESPESAS },
				"valorCobertura_" + PLANO_30, new String[] { "€ 30.000" }, "valorCobertura_" + PLANO_60, new String[] { "€ 60.000" })).get("doui_default"));
		action("adicionarValorCobertura", Map.of("COD_SASSV_COBERTURA", new String[] { DESPESAS }, "valorCobertura_" + PLANO_30, new String[] { "€ 35.000" }));
		assertEquals(2, ((TabularSource<?>) new Doui("admin", "evtavia.seguroviagem").load("coberturaValores", null)).getData().getRows().size());

		Doui doui = new Doui(null, "evtavia.seguroviagem");
		doui.getRequest().setServiceInterfaceInstance("evtavia.seguroviagem.planos");
		assertEquals("<CATEGORIA id='" + CATEGORIA + "'>"
				+ "<COBERTURA name='Despesas médicas' id='" + DESPESAS + "'><DESCRICAO>Hospitalares e odontológicas</DESCRICAO>"
				+ "<VALOR idPlano='" + PLANO_30 + "'>€ 35.000</VALOR><VALOR idPlano='" + PLANO_60 + "'>€ 60.000</VALOR></COBERTURA>"
				+ "<COBERTURA name='Extravio de bagagem' id='" + BAGAGEM + "'><VALOR idPlano='" + PLANO_30 + "'></VALOR><VALOR idPlano='" + PLANO_60 + "'></VALOR></COBERTURA>"
				+ "</CATEGORIA>", ((TabularSource<?>) doui.load("categoria", null)).getData().getRows().get(0).get("table").toString());
		// the plans page (a list) shows them
		assertTrue(doui.render(null).contains("&lt;VALOR idPlano=&apos;" + PLANO_30 + "&apos;&gt;€ 35.000&lt;/VALOR&gt;"));
	}

	@Test
	void theCleanerRemovesTheAccountsKeptPastTheirTime() throws Exception {
		UserManager users = new UserManager();
		for (Object[] user : List.of(new Object[] { "temp:7h", 7 }, new Object[] { "temp:5h", 5 }, new Object[] { "cliente:31d", 31 * 24 }, new Object[] { "cliente:29d", 29 * 24 }, new Object[] { "representante:89d", 89 * 24 })) {
			UserConfig userConfig = new UserConfig();
			userConfig.setLogin("seguroviagemaccount:" + user[0]);
			userConfig.getElement().setAttribute("createdDate", LocalDateTime.now().minusHours((Integer) user[1]).withNano(0).toString());
			users.add(null, userConfig, null);
		}
		Doui.tick("evtavia.service.seguroviagem", "limpezaUsuarios");
		for (String gone : List.of("temp:5E1", "temp:7h", "cliente:31d"))
			assertThrows(PortalObjectNotFoundException.class, () -> users.getUserIdByLogin(null, "seguroviagemaccount:" + gone, null), gone);
		for (String kept : List.of("temp:5h", "cliente:29d", "representante:89d", "admin"))
			assertNotNull(users.getUserIdByLogin(null, kept.equals("admin") ? kept : "seguroviagemaccount:" + kept, null), kept);
	}

	@Test
	void theCepIsAskedOfCepBrasil() throws Exception {
		BackendServer.start();
		assertEquals(Map.of("cep", "01310100", "logradouro", "Avenida Paulista", "bairro", "Bela Vista", "cidade", "São Paulo", "uf", "SP"), new JSONObject(cep("01310-100")).toMap());
		// CEP Brasil's 404 comes back as a 200 carrying its error.
		assertEquals("{\"erro\":\"CEP não encontrado: 99999999\"}", cep("99999-999"));
	}

	private static String cep(String cep) throws Exception {
		HttpResponse<String> response = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://localhost:8080/lumis/api/rest/seguroviagem/cepbrasil"))
				.header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString("params=" + URLEncoder.encode("{\"cep\":\"" + cep + "\"}", "UTF-8"))).build(),
				HttpResponse.BodyHandlers.ofString());
		assertEquals(200, response.statusCode());
		return response.body();
	}

	@Test
	void aBrokersLogoIsSavedOnlyOverTheOneItHas() throws Exception {
		assertEquals("Corretor atual não possui imagem salva.", assertThrows(PortalException.class,
				() -> action("salvarLogoCorretor", Map.of("COD_NAC_CORRETOR", new String[] { "77001" }, "COD_IMAGEM_LOGO", new String[] { "logo-novo" }))).getMessage());
		action("adicionarLogoCorretor", Map.of("COD_NAC_CORRETOR", new String[] { "77001" }, "COD_IMAGEM_LOGO", new String[] { "logo-antigo" }));
		action("salvarLogoCorretor", Map.of("COD_NAC_CORRETOR", new String[] { "77001" }, "COD_IMAGEM_LOGO", new String[] { "logo-novo" }));

		Doui doui = new Doui(null, "evtavia.seguroviagem");
		doui.getRequest().setParameters(Map.of("ref", new String[] { Base64.getEncoder().encodeToString("{\"idCorretor\":\"77001\",\"corretorNome\":\"Alfa & Filhos Corretora\"}".getBytes("UTF-8")) }));
		assertEquals("<source id=\"logoCorretorRef\"><row><field name=\"corretorNome\">Alfa &amp;amp; Filhos Corretora</field><field name=\"corretorImage\">logo-novo</field></row></source>",
				Doui.rows(doui.load("logoCorretorRef", null)));
	}
}
