package saude.service.prestador;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.jupiter.api.Test;

import lumis.doui.source.TabularSource;
import lumis.standin.Doui;

/** The providers' area: the Saúde Ativa recommendation and the electronic consent link. */
class PrestadorTest {
	@Test
	void aRecommendationIsStoredAndMailedToTheAdministrator() throws Exception {
		Doui doui = new Doui("admin", "saude.recomende");
		String crm = "CRM-" + System.nanoTime();
		doui.processAction("recomendar", null, Map.ofEntries(Map.entry("NME_MEDICO", new String[] { "Dra. Helena" }), Map.entry("COD_CRM", new String[] { crm }),
				Map.entry("DSC_EMAIL_MEDICO", new String[] { "helena@clinica.example" }), Map.entry("DSC_EMAIL_PAC_INDICADO", new String[] { "paciente@example.org" }),
				Map.entry("CARTAO_SEGURADO", new String[] { "0012345600" }), Map.entry("DSC_MOTIVO_IND", new String[] { "Hipertensão" }), Map.entry("NME_PROGRAMA", new String[] { "Coração em dia" }),
				Map.entry("NME_PACIENTE", new String[] { "Ana Beneficiária" }), Map.entry("IDC_SEXO_PACIENTE", new String[] { "F" }), Map.entry("DAT_NASC_PACIENTE", new String[] { "05/03/80" }),
				Map.entry("COD_CID", new String[] { "I10" })));
		assertTrue(((TabularSource<?>) new Doui("admin", "saude.recomende").load("default", "lumis.doui.table.TableDataProvider")).getData().getRows().stream().anyMatch(row -> crm.equals(row.get("COD_CRM"))));
		String mail = null;
		for (File sent : new File("target/portal/mail").listFiles())
			if (Files.readString(new File(sent, "mail.txt").toPath()).contains(crm))
				mail = Files.readString(new File(sent, "mail.txt").toPath());
		assertTrue(mail.contains("saudeativa@seguradora.example") && mail.contains("Coração em dia") && mail.contains("05/03/80"), mail);
	}

	@Test
	void theConsentLinkPostsTheProviderAndItsTokenToTheAddressOfThePagesKey() throws Exception {
		Doui doui = new Doui("redatora", "saude.consenso");
		doui.getRequest().setServiceInterfaceInstance("saude.consenso.link");
		doui.getRequest().getPortletSession().setAttribute("saude.code.prestador", "PR100", 1);
		String html = doui.render("saude.service.prestador.consensoEletronico.RedirectLinkRam");
		assertTrue(html.startsWith("<form action=\"http://localhost:8080/backend/ram/consentimento\" method=\"post\""), html);
		assertTrue(html.contains("<input name=\"codPrestador\" value=\"PR100\"/><input name=\"nmeUsuario\" value=\"Renata Redatora\"/>"), html);
		assertEquals(1, html.split("<input name=\"token\" value=\"[^\"]+\"/>", -1).length - 1);
	}

	@Test
	void theContactsOfAnAuthorizationRequestAreReadAndReplacedWithTheProvidersCredentials() throws Exception {
		backend.BackendServer.start();
		Doui doui = new Doui(null, "saude.recomende");
		doui.getRequest().getPortletSession().setAttribute("saude.login", "prestador:PR100:maria", javax.portlet.PortletSession.APPLICATION_SCOPE);
		doui.getRequest().getPortletSession().setAttribute("saude.password", "segredo-3", javax.portlet.PortletSession.APPLICATION_SCOPE);
		saude.service.prestador.validacaodeprocedimento.contato.ContatoAPRest rest = new saude.service.prestador.validacaodeprocedimento.contato.ContatoAPRest();
		String contatos = "[{\"email\": \"novo@clinica.example\", \"identificacao\": \"Faturamento\", \"nome\": \"Rui\", \"telefones\": [{\"SMS\": false, \"DDD\": \"21\", \"Numero\": \"33330000\", \"Tipo\": \"1\"}, "
				+ "{\"SMS\": true, \"DDD\": \"21\", \"Numero\": \"988880000\", \"Tipo\": \"2\"}]}, {\"email\": \"agenda@clinica.example\", \"identificacao\": \"Agenda\", \"nome\": \"Lia\", \"telefones\": []}]";
		assertEquals("{\"success\":true}", rest.processarContatoSolicitacaoVPP("{\"codigoprestador\": \"PR100\", \"numSolicAp\": 778899, \"contatos\": " + contatos + "}", doui.getRequest()));
		assertTrue(new org.json.JSONArray(contatos).similar(new org.json.JSONArray(rest.consultarContatoAPporNumeroSolicitacao("{\"codigoprestador\": \"PR100\", \"numSolicAp\": 778899}", doui.getRequest()))));
		assertEquals("{\"error\":\"Solicitação não encontrada para o prestador.\"}", rest.consultarContatoAPporNumeroSolicitacao("{\"codigoprestador\": \"PR100\", \"numSolicAp\": 1}", doui.getRequest()));
	}

	@Test
	void theSearchAndBillingFormsKeepTheirStateFromTheRequestOrTheirDefaults() throws Exception {
		Doui doui = new Doui(null, "saude.mensagem");
		doui.getRequest().setServiceInterfaceInstance("saude.mensagem.home");
		doui.getRequest().setParameters(Map.of("lote", new String[] { "L-2026-09" }, "dataInicio", new String[] { "01/12/2026" }));
		assertTrue(doui.control("<control id=\"lote\" className=\"saude.service.prestador.faturamento.InputHiddenRequestControl\" defaultValue=\"L-0\"/>").contains("<value>L-2026-09</value>"));
		assertTrue(doui.control("<control id=\"dataInicio\" className=\"saude.service.prestador.faturamento.DatePickerRequestControl\"/>").contains("<value>01/12/2026</value>"));
		assertTrue(new Doui(null, "saude.mensagem").control("<control id=\"lote\" className=\"saude.service.prestador.faturamento.InputHiddenRequestControl\" defaultValue=\"L-0\"/>").contains("<value>L-0</value>"));

		backend.BackendServer.start();
		Doui faturamento = new Doui(null, "saude.faturamento");
		faturamento.getRequest().setServiceInterfaceInstance("saude.faturamento.consultar");
		faturamento.getRequest().getPortletSession().setAttribute("saude.code.prestador", "PR100", 1);
		faturamento.getRequest().setParameters(Map.of("numLote", new String[] { "L-2026-11" }, "dataInicio", new String[] { "01/11/2026" }, "dataFim", new String[] { "30/11/2026" }));
		String billing = faturamento.render(null);
		assertTrue(billing.contains("<value>L-2026-11</value>") && billing.contains("<value>01/11/2026</value>") && billing.contains("<field id=\"valUs\">1520,75</field>"), billing);

		String uf = "<control id=\"uf\" className=\"saude.service.segurado.redereferenciada.CargaInicialInputHiddenControl\" defaultValue=\"RJ\"/>";
		assertTrue(new Doui(null, "saude.mensagem").control(uf).contains("<value>RJ</value>"));
		Doui recarga = new Doui(null, "saude.mensagem");
		recarga.getRequest().setParameters(Map.of("cargaInicial", new String[] { "N" }));
		assertTrue(recarga.control(uf).contains("<value/>") || recarga.control(uf).contains("<value></value>"));
		assertTrue(new Doui(null, "saude.mensagem").control("<control id=\"plano\" className=\"saude.service.prestador.redereferenciada.CargaInicialInputHiddenControl\" value=\"TOP\"/>").contains("<value>TOP</value>"));

		saude.service.tabelareembolso.properties.ApplicationPropertiesLoader settings = saude.service.tabelareembolso.properties.ApplicationPropertiesLoader.getInstance();
		assertEquals("20000", settings.getValue(saude.service.tabelareembolso.constants.Constants.REEMBOLSO_READTIMEOUT.getValue()));
	}
}
