package br.com.evtavia.arealogada.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import backend.BackendServer;
import lumis.doui.source.ISourceData;
import lumis.doui.source.TabularSource;
import lumis.portal.PortalException;
import lumis.standin.Doui;
import lumis.standin.Session;

/** The customers' area's screens of a chosen policy: copies, boletos, kit, claims, payments. */
class ServicosApoliceTest {
	private static final String MARIA = "39053344705";

	@BeforeAll
	static void backend() throws Exception {
		BackendServer.start();
	}

	/** Maria logs in and chooses the policy of that number in my policies. */
	static Session escolhida(String numeroApolice) throws Exception {
		Session session = new Session();
		Doui login = new Doui(null, "arealogada.novologin");
		login.getRequest().setServiceInterfaceInstance("arealogada.novologin.iniciarLogin");
		login.getRequest().setPortletSession(session);
		login.processAction("login", null, Map.of("cpfCnpj", new String[] { MARIA }, "senha", new String[] { "senha-segurado" }, "g-recaptcha-response", new String[] { "token-valido-de-teste" }));
		Doui lista = new Doui(MARIA, "arealogada.minhasapolices");
		lista.getRequest().setPortletSession(session);
		for (ISourceData row : ((TabularSource<?>) lista.load("default", null)).getData().getRows())
			if (numeroApolice.equals(row.get("NUM_APOLICE"))) {
				Doui escolha = new Doui(MARIA, "arealogada.minhasapolices");
				escolha.getRequest().setPortletSession(session);
				escolha.processAction("gravarApolice", null, Map.of("resumoApolice", new String[] { (String) row.get("RESUMO_APOLICE") }));
			}
		return session;
	}

	static List<ISourceData> rows(String serviceInstance, String source, Session session) throws PortalException {
		Doui doui = new Doui(MARIA, serviceInstance);
		doui.getRequest().setPortletSession(session);
		return ((TabularSource<?>) doui.load(source, null)).getData().getRows();
	}

	@Test
	void theResidentialAndRicPolicyCopiesComeWithTheirLinks() throws Exception {
		ISourceData residencial = rows("arealogada.residencial.segundaviaapolice", "default", escolhida("1880000456")).get(0);
		assertEquals(List.of("1880000456", "188", "http://localhost:8080/backend/documentos/apolice/1880000456.pdf"),
				List.of(residencial.get("NumeroApolice"), residencial.get("CodigoProduto"), residencial.get("urlApolice")));
		ISourceData ric = rows("arealogada.ric.segundaviaapolice", "default", escolhida("2990000789")).get(0);
		assertEquals(List.of("2990000789", "Seguradora RIC", "http://localhost:8080/backend/documentos/apolice/2990000789.pdf"),
				List.of(ric.get("NumeroApolice"), ric.get("NomeSeguradora"), ric.get("urlApolice")));
	}

	@Test
	void theBoletoCopiesOfTheAutoAndTheResidentialPolicy() throws Exception {
		ISourceData auto = rows("arealogada.auto.segundaviaboleto", "default", escolhida("5310000123")).get(0);
		assertEquals(List.of("3", "10/02/2026", "215,40", "http://localhost:8080/backend/documentos/boleto/88001-3.pdf"),
				List.of(auto.get("NumParcela"), auto.get("DataVencto"), auto.get("ValorPrestacao"), auto.get("urlBoleto")));
		ISourceData residencial = rows("arealogada.residencial.segundaviaboleto", "default", escolhida("1880000456")).get(0);
		assertEquals(List.of("5", "15/02/2026", "48,90", "http://localhost:8080/backend/documentos/boleto/99002-5.pdf"),
				List.of(residencial.get("NumParcela"), residencial.get("DataVencto"), residencial.get("ValorPrestacao"), residencial.get("urlBoleto")));
		// a policy the back end has no boleto for: nothing to list
		assertTrue(rows("arealogada.auto.segundaviaboleto", "default", escolhida("2990000789")).isEmpty());
	}

	@Test
	void theOverdueBoletoAndTheInsuredKitOfTheAutoPolicy() throws Exception {
		Session session = escolhida("5310000123");
		ISourceData boleto = rows("arealogada.auto.boletoematraso", "default", session).get(0);
		assertEquals("http://localhost:8080/backend/documentos/recuperacao/5310000123.pdf", boleto.get("urlBoleto"));
		List<ISourceData> kit = rows("arealogada.auto.kitsegurado", "default", session);
		assertEquals(List.of("5310000123", "0", "S"), List.of(kit.get(0).get("apolice"), kit.get(0).get("endosso"), kit.get(0).get("permiteImpressao")));
		assertEquals(List.of("5310000123", "2", "http://localhost:8080/backend/documentos/kit/5310000123-2.pdf"), List.of(kit.get(1).get("apolice"), kit.get(1).get("endosso"), kit.get(1).get("urlApolice")));
	}

	@Test
	void theClaimsOfThePolicyTheirDetailAndTheirContactPages() throws Exception {
		Session session = escolhida("5310000123");
		ISourceData sinistro = rows("arealogada.auto.acompanhamentosinistro", "default", session).get(0);
		assertEquals("SAO PAULO - SINISTROS", sinistro.get("nomeUnidRegul"));
		String url = (String) sinistro.get("url");
		assertEquals("main.jsp?lumRTI=br.com.evtavia.arealogada.service.auto.acompanhamentosinistro.detalheSinistro&lumRTSI=&numSinistro=2025000777&solic=1&codUnidRegul=30&cpfCnpj=39053344705&apolice=5310000123", url);

		// the detail page, opened with the link's parameters
		Doui detalhe = new Doui(MARIA, "arealogada.auto.acompanhamentosinistro");
		detalhe.getRequest().setPortletSession(session);
		Map<String, String[]> parametros = new java.util.HashMap<>();
		for (String parametro : url.substring(url.indexOf('?') + 1).split("&"))
			parametros.put(parametro.split("=", 2)[0], new String[] { parametro.split("=", 2)[1] });
		detalhe.getRequest().setParameters(parametros);
		ISourceData detalheRow = ((TabularSource<?>) detalhe.load("detalhe", null)).getData().getRows().get(0);
		assertEquals(List.of("COLISAO TRASEIRA", "OFICINA CENTRAL", "1- Aviso registrado</br>2- Vistoria agendada</br>"),
				List.of(detalheRow.get("descricaoOcorrencia"), detalheRow.get("nomeOficina"), detalheRow.get("eventos")));
		assertEquals("<tr><td colspan='2'>BOLETIM DE OCORRENCIA</td><td>06/11/2025</td></tr>", detalheRow.get("documentosSolicitados"));

		ISourceData contato = rows("arealogada.auto.faleconosco", "default", session).get(0);
		assertEquals(List.of("2025000777", "http://localhost:8080/backend/faleconosco/2025000777"), List.of(contato.get("NUM_SINISTRO"), contato.get("URL_FALECONOSCO")));
	}

	@Test
	void thePaymentHistoryListsThePolicysDocumentsAndAnEndorsementsInstalmentsWithTheDebitsReturn() throws Exception {
		Session session = escolhida("5310000123");
		Doui documentos = new Doui(MARIA, "arealogada.auto.historicopagamento");
		documentos.getRequest().setPortletSession(session);
		String xml = documentos.render("br.com.evtavia.arealogada.service.auto.historicopagamento.serviceinterface.HistoricoPagamentoServiceInterface");
		assertTrue(xml.contains("<DOCUMENTO><NUM_DOC>2</NUM_DOC><TIPO>ENDOSSO</TIPO><VEICULO>FIAT ARGO DRIVE 1.0</VEICULO><PLACA>ABC1D23</PLACA><URL>main.jsp?endosso=2</URL></DOCUMENTO>"), xml);

		Doui parcelas = new Doui(MARIA, "arealogada.auto.historicopagamento");
		parcelas.getRequest().setPortletSession(session);
		parcelas.getRequest().setParameters(Map.of("endosso", new String[] { "2" }));
		xml = parcelas.render("br.com.evtavia.arealogada.service.auto.historicopagamento.serviceinterface.HistoricoPagamentoServiceInterface");
		assertTrue(xml.contains("<PARCELA>2</PARCELA><DATA_VENCIMENTO>10/08/2025</DATA_VENCIMENTO>"), xml);
		assertTrue(xml.contains("<NUMERO_COBRANCA>7002</NUMERO_COBRANCA><RETORNO_DEBITO>Saldo insuficiente na conta</RETORNO_DEBITO>"), xml);
		assertTrue(xml.contains("<NUMERO_COBRANCA>7001</NUMERO_COBRANCA><RETORNO_DEBITO>-</RETORNO_DEBITO>"), xml);
	}

	@Test
	void thePaymentHistorysDataProviderListsThePolicysOwnInstalments() throws Exception {
		List<ISourceData> parcelas = rows("arealogada.auto.historicopagamento", "default", escolhida("5310000123"));
		assertEquals(List.of("1 PAGA 6001", "2 PAGA 6002", "3 PENDENTE 6003"),
				parcelas.stream().map(row -> row.get("PARCELA") + " " + row.get("SITUACAO") + " " + row.get("NUMERO_COBRANCA")).collect(java.util.stream.Collectors.toList()));
	}

	@Test
	void theDemoUsersLoginShowsTheDemoAnswers() throws Exception {
		Session session = new Session();
		Doui login = new Doui(null, "arealogada.novologin");
		login.getRequest().setServiceInterfaceInstance("arealogada.novologin.iniciarLogin");
		login.getRequest().setPortletSession(session);
		login.processAction("login", null, Map.of("cpfCnpj", new String[] { "123.456.789-09" }, "senha", new String[] { "demo-segurado" }, "g-recaptcha-response", new String[] { "token-valido-de-teste" }));
		assertEquals("main.jsp?lumChannelId=8A488A383D991E3F013D991F6D2E015C", login.getResponse().getRedirect());
		Doui copia = new Doui("12345678909", "arealogada.residencial.segundaviaapolice");
		copia.getRequest().setPortletSession(session);
		assertEquals("Seguradora Fake", ((TabularSource<?>) copia.load("default", null)).getData().getRows().get(0).get("NomeSeguradora"));
	}

	private static String control(String serviceInstance, String className, Map<String, String[]> parameters, Session session) throws PortalException {
		Doui doui = new Doui(MARIA, serviceInstance);
		doui.getRequest().setPortletSession(session);
		doui.getRequest().setParameters(parameters);
		return doui.control("<control id=\"lista\" className=\"" + className + "\"/>");
	}

	@Test
	void repairShopsAndInspectionPostsOfADistrict() throws Exception {
		Session session = escolhida("5310000123");
		Map<String, String[]> moema = Map.of("estado", new String[] { "SP" }, "cidade", new String[] { "SAO PAULO" }, "bairro", new String[] { "MOEMA" });
		String oficinas = control("arealogada.auto.oficinas", "br.com.evtavia.arealogada.service.auto.oficinas.control.OficinasControl", moema, session);
		assertTrue(oficinas.contains("<oficina><nome>AUTO REPAROS MOEMA</nome><endereco>RUA GAIVOTA, 50</endereco>"), oficinas);
		String postos = control("arealogada.auto.postovistoria", "br.com.evtavia.arealogada.service.auto.postovistoria.control.PostoVistoriaControl", moema, session);
		assertTrue(postos.contains("<posto><nome>POSTO DE VISTORIA MOEMA</nome>"), postos);
		// a district the brokers' area lists too, in the customers' own format
		assertTrue(control("arealogada.auto.oficinas", "br.com.evtavia.arealogada.service.auto.oficinas.control.OficinasControl", Map.of("estado", new String[] { "SP" }, "cidade", new String[] { "SAO PAULO" }, "bairro", new String[] { "MOOCA" }), session)
				.contains("<oficina><nome>AUTO CENTER MOOCA</nome>"));
		// none there: the back end's fault
		String nenhuma = control("arealogada.auto.oficinas", "br.com.evtavia.arealogada.service.auto.oficinas.control.OficinasControl", Map.of("estado", new String[] { "AC" }), session);
		assertTrue(nenhuma.contains("<erro>Nenhuma oficina referenciada no bairro</erro>"), nenhuma);
		String nenhum = control("arealogada.auto.postovistoria", "br.com.evtavia.arealogada.service.auto.postovistoria.control.PostoVistoriaControl", Map.of("estado", new String[] { "AC" }), session);
		assertTrue(nenhum.contains("<erro>Nenhum posto de vistoria na região informada.</erro>"), nenhum);
	}

	@Test
	void aRefusedEndorsementsRefundIsTrackedAndItsBankDataSentAndAnUnknownDocumentGetsTheBackEndsMessage() throws Exception {
		Session session = escolhida("5310000123");
		String recusas = control("arealogada.auto.acompdevolucaocredito", "br.com.evtavia.arealogada.service.auto.acompdevolucaocredito.control.AcompDevolucaoCreditoControl",
				Map.of("codOrigemDoc", new String[] { "5310000123" }), session);
		assertTrue(recusas.contains("<recusa><codigoDevolucao>D-4410</codigoDevolucao><valor>350,00</valor>"), recusas);
		String desconhecido = control("arealogada.auto.acompdevolucaocredito", "br.com.evtavia.arealogada.service.auto.acompdevolucaocredito.control.AcompDevolucaoCreditoControl",
				Map.of("codOrigemDoc", new String[] { "9999999999" }), session);
		assertTrue(desconhecido.contains("<erro>Documento sem devolução de crédito.</erro>"), desconhecido);

		Map<String, String[]> conta = new java.util.HashMap<>(Map.of("banco", new String[] { "341" }, "agencia", new String[] { "1234" }, "dvAgencia", new String[] { "5" }, "contaCorrente", new String[] { "55667" },
				"dvContaCorrente", new String[] { "8" }, "codigoDevolucao", new String[] { "D-4410" }, "opcao", new String[] { "C" }, "cia", new String[] { "1" }, "voucher", new String[] { "V-889" }, "valor", new String[] { "350,00" }));
		String credito = control("arealogada.auto.acompdevolucaocredito", "br.com.evtavia.arealogada.service.auto.acompdevolucaocredito.control.InformacoesDevolucaoCreditoControl", conta, session);
		assertTrue(credito.contains("<msgRetorno>Dados bancários registrados. O crédito será feito em até 5 dias úteis.</msgRetorno>"), credito);
		conta.put("opcao", new String[] { "P" });
		assertTrue(control("arealogada.auto.acompdevolucaocredito", "br.com.evtavia.arealogada.service.auto.acompdevolucaocredito.control.InformacoesDevolucaoCreditoControl", conta, session)
				.contains("<erro>Conta corrente inválida para a devolução.</erro>"));
	}

	@Test
	void theClaimNoticeOpensTheNoticePageOfThePolicysProductInAnIframe() throws Exception {
		Doui auto = new Doui(MARIA, "arealogada.auto.avisodesinistro");
		auto.getRequest().setServiceInterfaceInstance("arealogada.auto.avisodesinistro.auto");
		auto.getRequest().setPortletSession(escolhida("5310000123"));
		assertTrue(auto.render(null)
				.contains("<iframe src=\"main.jsp?sucursal=77&apolice=5310000123&lumPageId=SAI.avisosinistro.auto\""));
		Doui residencial = new Doui(MARIA, "arealogada.auto.avisodesinistro");
		residencial.getRequest().setServiceInterfaceInstance("arealogada.auto.avisodesinistro.residencial");
		residencial.getRequest().setPortletSession(escolhida("1880000456"));
		assertTrue(residencial.render(null)
				.contains("<iframe src=\"main.jsp?nome=39053344705&tipoDocumento=cpf&numDocumento=39053344705&apolice=1880000456&lumPageId=SAI.avisosinistro.residencial\""));
		Doui ric = new Doui(MARIA, "arealogada.auto.avisodesinistro");
		ric.getRequest().setServiceInterfaceInstance("arealogada.auto.avisodesinistro.ric");
		ric.getRequest().setPortletSession(escolhida("2990000789"));
		assertTrue(ric.render(null).contains("&apolice=2990000789&lumPageId=SAI.avisosinistro\""));
	}

	/** The residential menu (the portal's navigation, whose item is the prize draw's navigation source) for that chosen policy. */
	private static String menu(String numeroApolice) throws Exception {
		Doui menu = new Doui(MARIA, "arealogada.menu.residencial");
		menu.getRequest().setServiceInterfaceInstance("arealogada.menu.residencial");
		menu.getRequest().setPortletSession(escolhida(numeroApolice));
		return menu.render(null);
	}

	@Test
	void thePrizeDrawMenuItemShowsOnlyForAPolicyWithALuckyNumber() throws Exception {
		String comNumero = menu("1880000456");
		assertTrue(comNumero.contains("<name>Sorteio residencial</name><navigationId>sorteio</navigationId>"), comNumero);
		assertTrue(comNumero.contains("<href>/main.jsp?lumChannelId=8A619BA64C051446014C0943A4E03DE1</href><target>_blank</target>"), comNumero);
		assertTrue(menu("5310000123").contains("<data/>"));
		assertTrue(menu("2990000789").contains("<data/>"));
		Session session = escolhida("1880000456");
		assertEquals(List.of("1880000456", "12"), List.of(rows("arealogada.residencial.sorteio", "default", session).get(0).get("numeroApolice"),
				rows("arealogada.residencial.sorteio", "default", session).get(0).get("codigoUnidadeEmissora")));
	}
}
