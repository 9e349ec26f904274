package br.com.evtavia.arealogada.service.segurado;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import backend.BackendServer;
import lumis.doui.source.ISourceData;
import lumis.doui.source.TabularSource;
import lumis.portal.PortalException;
import lumis.standin.Doui;
import lumis.standin.Session;
import lumis.standin.UserManager;

/** The customers' logged-in area: logins, my policies, online services, first access and my account. */
class SeguradoTest {
	private static final String MARIA = "39053344705";

	@BeforeAll
	static void backend() throws Exception {
		BackendServer.start();
	}

	/** A call to the interface instance in the policyholder's browser session. */
	private static Doui call(String login, String serviceInstance, String interfaceInstance, Session session) throws PortalException {
		Doui doui = new Doui(login, serviceInstance);
		doui.getRequest().setServiceInterfaceInstance(interfaceInstance);
		doui.getRequest().setPortletSession(session);
		return doui;
	}

	/** Maria logs in by CPF with a valid reCAPTCHA: her session as the new login leaves it. */
	private static Session loggedIn() throws Exception {
		return loggedIn("senha-segurado");
	}

	private static Session loggedIn(String senha) throws Exception {
		Session session = new Session();
		call(null, "arealogada.novologin", "arealogada.novologin.iniciarLogin", session).processAction("login", null,
				Map.of("cpfCnpj", new String[] { "390.533.447-05" }, "senha", new String[] { senha }, "g-recaptcha-response", new String[] { "token-valido-de-teste" }));
		return session;
	}

	private static List<ISourceData> rows(Doui doui, String source) throws PortalException {
		return ((TabularSource<?>) doui.load(source, null)).getData().getRows();
	}

	@Test
	void aPolicyholderLogsInWithTheOldLoginAndGoesToTheChannelsHome() throws Exception {
		Session session = new Session();
		Doui login = call(null, "arealogada.login", "arealogada.login.login", session);
		login.processAction("login", null, Map.of("login", new String[] { "joao.souza@example.com" }, "password", new String[] { "senha-antiga" }));
		assertEquals("main.jsp?lumChannelId=8A488A383D991E3F013D991F6D2E015C", login.getResponse().getRedirect());
		assertEquals("52998224725", session.getAttribute("arealogada.CpfCnpj"));
		assertEquals("02/10/1975", session.getAttribute("dataNascimentoSegurado"));

		// a wrong password: the service's address refuses it before any call
		Doui refused = call(null, "arealogada.login", "arealogada.login.login", new Session());
		assertTrue(refused.processAction("login", null, Map.of("login", new String[] { "joao.souza@example.com" }, "password", new String[] { "errada" }))
				.get("doui_runJavascript").toString().startsWith("alert('E-mail ou senha inválidos.')"));
		assertNull(refused.getResponse().getRedirect());
	}

	@Test
	void aPolicyholderWhoseServiceAsksForANewPasswordGoesToTheFirstAccess() throws Exception {
		Session session = new Session();
		Doui login = call(null, "arealogada.login", "arealogada.login.login", session);
		login.processAction("login", null, Map.of("login", new String[] { "ana.lima@example.com" }, "password", new String[] { "senha-provisoria" }));
		assertEquals("/main.jsp?lumRTI=br.com.evtavia.arealogada.service.segurado.usuario.primeiroAcesso", login.getResponse().getRedirect());
		assertEquals("ana.lima@example.com", session.getAttribute("arealogada.LoginPrimeiroAcesso"));
	}

	@Test
	void theNewLoginCreatesThePortalUserInTheInsuredsGroupAndAsksForTheCaptchaAfterThreeWrongPasswords() throws Exception {
		Session session = new Session();
		for (int i = 1; i <= 3; i++) {
			Doui wrong = call(null, "arealogada.novologin", "arealogada.novologin.iniciarLogin", session);
			// the page's parameters, which the handler gives back to the page with exibeCaptcha
			wrong.processAction("login", null, new java.util.HashMap<>(Map.of("cpfCnpj", new String[] { MARIA }, "senha", new String[] { "errada" }, "g-recaptcha-response", new String[] { "token-valido-de-teste" })));
			assertEquals("Senha incorreta, tente novamente.", wrong.getResponse().getRenderParameters().get("doui_error")[0]);
			assertEquals(i == 3, wrong.getResponse().getRenderParameters().containsKey("exibeCaptcha"), "try " + i);
		}
		PortalException captcha = org.junit.jupiter.api.Assertions.assertThrows(PortalException.class, () -> call(null, "arealogada.novologin", "arealogada.novologin.iniciarLogin", session)
				.processAction("login", null, Map.of("cpfCnpj", new String[] { MARIA }, "senha", new String[] { "senha-segurado" }, "g-recaptcha-response", new String[] { "falso" })));
		assertEquals("Captcha inválida, tente novamente.", captcha.getMessage());

		Doui login = call(null, "arealogada.novologin", "arealogada.novologin.iniciarLogin", session);
		login.processAction("login", null, Map.of("cpfCnpj", new String[] { "390.533.447-05" }, "senha", new String[] { "senha-segurado" }, "g-recaptcha-response", new String[] { "token-valido-de-teste" }));
		assertEquals("main.jsp?lumChannelId=8A488A383D991E3F013D991F6D2E015C", login.getResponse().getRedirect());
		assertEquals(MARIA, session.getAttribute("arealogada.CpfCnpj"));
		assertEquals(0, session.getAttribute("alog_loginTrys"));
		UserManager users = new UserManager();
		String userId = users.getUserIdByLogin(null, MARIA, null);
		assertEquals("MARIA DA SILVA", users.get(null, userId, null).getFirstName());
		assertEquals("maria.silva@example.com", users.get(null, userId, null).getEmail());
		assertTrue(lumis.portal.manager.ManagerFactory.getGroupManager().isMember(null, "arealogada.segurados", userId, null));
	}

	@Test
	void myPoliciesListsTheLinkedPoliciesAndChoosingOneKeepsItAndGoesToItsProduct() throws Exception {
		Session session = loggedIn();
		Doui lista = call(MARIA, "arealogada.minhasapolices", "arealogada.minhasapolices.lista", session);
		List<ISourceData> apolices = rows(lista, "default");
		assertEquals(List.of("5310000123", "1880000456", "2990000789"), apolices.stream().map(row -> row.get("NUM_APOLICE")).collect(Collectors.toList()));
		assertEquals("ABC1D23", apolices.get(0).get("PLACA"));
		assertEquals("FIAT ARGO DRIVE 1.0", apolices.get(0).get("DETALHE"));
		// whole days left, the part of today already gone not counted
		assertEquals(String.valueOf(ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.of(2099, 12, 31)) - 1), apolices.get(0).get("DIAS_FIM_VIGENCIA"));
		assertEquals("", apolices.get(1).get("DIAS_FIM_VIGENCIA"));
		assertEquals("RUA DAS FLORES, 100", apolices.get(1).get("DETALHE"));

		Doui escolha = call(MARIA, "arealogada.minhasapolices", "arealogada.minhasapolices.lista", session);
		escolha.processAction("gravarApolice", null, Map.of("resumoApolice", new String[] { (String) apolices.get(1).get("RESUMO_APOLICE") }));
		assertEquals("/main.jsp?lumRTI=br.com.evtavia.arealogada.service.segurado.minhasapolices.residencial", escolha.getResponse().getRedirect());
		assertTrue(((String) session.getAttribute("arealogada.Apolice")).contains("<NUM_APOLICE>1880000456</NUM_APOLICE>"));
	}

	@Test
	void anUnknownCpfGetsTheBackEndsMessage() throws Exception {
		Session session = loggedIn();
		session.setAttribute("arealogada.CpfCnpj", "11111111111");
		Doui gerenciar = call(MARIA, "arealogada.minhasapolices", "arealogada.minhasapolices.lista", session);
		assertEquals("CPF/CNPJ não encontrado na base de segurados.", gerenciar.processAction("gerenciarApolices", null,
				Map.of("apolicesEnviar", new String[] { "<FORMULARIO><GERENCIAR><APOLICE><NUM_APOLICE>5310000123</NUM_APOLICE></APOLICE><ASSINATURA>S</ASSINATURA></GERENCIAR></FORMULARIO>" })).get("doui_message"));
	}

	@Test
	void onlineServicesListTheProductsAndTheirPoliciesAndTheChosenPolicysBillingValues() throws Exception {
		Session session = loggedIn();
		Doui servicos = call(MARIA, "arealogada.servicosonline", "arealogada.servicosonline.servicos", session);
		String produtos = servicos.control("<control id=\"produtos\" className=\"br.com.evtavia.arealogada.service.segurado.servicosonline.control.ProdutosControl\"/>");
		assertTrue(produtos.contains("<PRODUTO><COD_SISTEMA_ORIGEM>1</COD_SISTEMA_ORIGEM><DSC_PRODUTO>Auto</DSC_PRODUTO></PRODUTO>"), produtos);

		servicos.getRequest().setParameters(Map.of("produto", new String[] { "1" }));
		List<ISourceData> apolices = rows(servicos, "default");
		assertEquals("Placa: ABC1D23 Apólice: 5310000123", apolices.get(0).get("DETALHE"));
		servicos.getRequest().setParameters(Map.of("produto", new String[] { "1;Auto Frota" }));
		assertEquals(" Cadastro nro: 900123", rows(servicos, "default").get(0).get("DETALHE"));
		servicos.getRequest().setParameters(Map.of("produto", new String[] { "2" }));
		String semApolice = servicos.control("<control id=\"apolices\" className=\"br.com.evtavia.arealogada.service.segurado.servicosonline.control.ApolicesControl\"/>");
		assertTrue(semApolice.contains("<erros><erro>Nenhuma apólice encontrada para o produto.</erro></erros>"), semApolice);

		Doui escolha = call(MARIA, "arealogada.servicosonline", "arealogada.servicosonline.servicos", session);
		escolha.processAction("servicoOnline", null, Map.of("apolice", new String[] { (String) apolices.get(0).get("RESUMO_APOLICE") }, "servico", new String[] { "main.jsp?lumPageId=AREALOGADA.auto" }));
		assertEquals("/main.jsp?lumPageId=AREALOGADA.auto", escolha.getResponse().getRedirect());
		// a policy that isn't among the policyholder's is refused
		Doui outra = call(MARIA, "arealogada.servicosonline", "arealogada.servicosonline.servicos", session);
		assertEquals("Apólice não encontrada.", org.junit.jupiter.api.Assertions.assertThrows(PortalException.class, () -> outra.processAction("servicoOnline", null, Map.of("apolice",
				new String[] { "<APOLICE><NUM_APOLICE>5310000999</NUM_APOLICE><COD_SISTEMA_ORIGEM>1</COD_SISTEMA_ORIGEM></APOLICE>" }, "servico", new String[] { "main.jsp?lumPageId=AREALOGADA.auto" }))).getMessage());

		// the invoice link's encrypted values stand in for the policy's
		String pmcrip = nac.common.helper.EncryptHelper.getInstance().encryptAES("{\"num_apolice\":\"5310000777\",\"cod_cia\":\"1\",\"cod_suc\":\"78\",\"tipoCob\":\"BOL\"}", "CHANGE_ME_AES_KEY");
		Doui render = call(MARIA, "arealogada.servicosonline", "arealogada.servicosonline.servicos", session);
		render.getRequest().setParameters(Map.of("pmcrip", new String[] { pmcrip }));
		String xml = render.render("br.com.evtavia.arealogada.service.segurado.servicosonline.serviceinterface.ServicosOnlineServiceInterface");
		assertTrue(xml.contains("<codigoCia>1</codigoCia><numeroApolice>5310000777</numeroApolice><codigoUnidadeEmissora>78</codigoUnidadeEmissora>"), xml);
		assertTrue(xml.contains("<servicesUrl>http://localhost/backend/soap</servicesUrl>"), xml);
	}

	@Test
	void aFirstAccessFindsThePreRegistrationTheSignUpConfirmsItAndThePolicyholderLogsIn() throws Exception {
		java.net.CookieManager cookies = new java.net.CookieManager();
		java.net.http.HttpClient browser = java.net.http.HttpClient.newBuilder().cookieHandler(cookies).build();
		assertEquals(new org.json.JSONObject("{\"status\":\"PREC\",\"url\":\"/main.jsp?lumRTI=br.com.evtavia.arealogada.service.segurado.usuario.criarUsuario&lumRTSI=\"}").toMap(),
				new org.json.JSONObject(post(browser, "/lumis/api/rest/primeiroacesso/primeiroacesso", "cpfCnpj=" + "22233344405")).toMap());
		// the page's captcha image: the test server's draws "xxxxx"
		get(browser, "/kaptcha.jpg");
		assertEquals("{\"resposta\":\"errorCaptcha\"}", post(browser, "/lumis/api/rest/primeiroacesso/primeiroacessovalidacaptcha", "cpfCnpj=22233344405&senha=TMP123&captcha=errado"));
		assertEquals("{\"msg\":\"Senha temporária inválida.\",\"resposta\":\"error\"}", post(browser, "/lumis/api/rest/primeiroacesso/primeiroacessovalidacaptcha", "cpfCnpj=22233344405&senha=TMP999&captcha=xxxxx"));
		// a captcha text is good for one check: the next try reads a new image
		assertEquals("{\"resposta\":\"errorCaptcha\"}", post(browser, "/lumis/api/rest/primeiroacesso/primeiroacessovalidacaptcha", "cpfCnpj=22233344405&senha=TMP123&captcha=xxxxx"));
		get(browser, "/kaptcha.jpg");
		assertEquals(Map.of("resposta", "Ok", "url", "/main.jsp?lumRTI=br.com.evtavia.arealogada.service.segurado.usuario.criarUsuario&lumRTSI="),
				new org.json.JSONObject(post(browser, "/lumis/api/rest/primeiroacesso/primeiroacessovalidacaptcha", "cpfCnpj=22233344405&senha=TMP123&captcha=xxxxx")).toMap());
		// the sign-up page, in the same browser session, is filled with it once
		String row = "<row><field name=\"cpf\">22233344405</field><field name=\"apolice\">5310000555</field><field name=\"dataNasc\">20/07/1990</field>"
				+ "<field name=\"telefone\">2122223333</field><field name=\"email\">carla.prado@example.com</field><field name=\"preCad\">true</field></row>";
		assertEquals("<source id=\"preCadastro\">" + row + "</source>", get(browser, "/portal/data?serviceInstance=arealogada.usuario&source=preCadastro"));
		assertEquals("<source id=\"preCadastro\"><row><field name=\"preCad\">false</field></row></source>", get(browser, "/portal/data?serviceInstance=arealogada.usuario&source=preCadastro"));

		// its form: a wrong captcha text is refused, the right one confirms the pre-registration as the CPF's portal user, with the password she chose
		String form = "serviceInstance=arealogada.usuario&interfaceInstance=arealogada.usuario.dados&processAction=criarConta&emailPrincipal=carla.nova@example.com"
				+ "&confirmacaoEmail=carla.nova@example.com&celular=(21)%2098888-7777&telefone=(21)%202222-3333&senha=Pequi-2026&confirmaSenha=Pequi-2026&dataNascimento=20/07/1990&captcha=";
		get(browser, "/kaptcha.jpg");
		assertTrue(post(browser, "/portal/action", form + "errado").contains("<message>O Texto da imagem está incorreto.\n</message>"));
		assertTrue(post(browser, "/portal/action", form + "xxxxx").contains("alert(&apos;Cadastro confirmado com sucesso.&apos;);"));
		UserManager users = new UserManager();
		assertEquals("CARLA PRADO", users.get(null, users.getUserIdByLogin(null, "22233344405", null), null).getFirstName());
		assertTrue(post(browser, "/lumis/api/rest/primeiroacesso/primeiroacesso", "cpfCnpj=22233344405").contains("\"status\":\"CADASTRADO\""));
		assertTrue(post(browser, "/portal/action", "interfaceInstance=arealogada.novologin.iniciarLogin&processAction=login&cpfCnpj=222.333.444-05&senha=Pequi-2026&g-recaptcha-response=token-valido-de-teste")
				.contains("<redirect>main.jsp?lumChannelId=8A488A383D991E3F013D991F6D2E015C</redirect>"));
	}

	private static String post(java.net.http.HttpClient browser, String path, String form) throws Exception {
		return browser.send(java.net.http.HttpRequest.newBuilder(java.net.URI.create("http://localhost:8080" + path)).header("Content-Type", "application/x-www-form-urlencoded")
				.POST(java.net.http.HttpRequest.BodyPublishers.ofString(form)).build(), java.net.http.HttpResponse.BodyHandlers.ofString()).body();
	}

	private static String get(java.net.http.HttpClient browser, String path) throws Exception {
		return browser.send(java.net.http.HttpRequest.newBuilder(java.net.URI.create("http://localhost:8080" + path)).build(), java.net.http.HttpResponse.BodyHandlers.ofString()).body();
	}

	@Test
	void myAccountShowsTheDataAndAddressAndChangesThemAndThePassword() throws Exception {
		Session session = loggedIn();
		Doui conta = call(MARIA, "arealogada.usuario", "arealogada.usuario.dados", session);
		ISourceData dados = rows(conta, "default").get(0);
		assertEquals(List.of("maria.silva@example.com", "maria.alternativo@example.com", "1133334444", "11987654321", "15/03/1980"),
				List.of(dados.get("DSC_EMAIL_SEGDO"), dados.get("DSC_EMAIL_ALTERN"), dados.get("NUM_TELEFONE_SEGDO"), dados.get("telefoneCelular"), dados.get("DAT_NASC_SEGDO")));
		ISourceData endereco = rows(conta, "endereco").get(0);
		assertEquals(List.of("1", "RUA DAS FLORES", "100", "APTO 12", "01415000", "SP"), List.of(endereco.get("NUM_ENDERECO_ASSOCIADO"), endereco.get("DSC_LOGRA_CORRESP"),
				endereco.get("NUM_LOGRA_CORRESP"), endereco.get("DSC_COMPL_CORRESP"), endereco.get("NUM_CEP_CORRESP"), endereco.get("SIG_UF_CORRESP")));

		// phone, birth date and address; an address the service refuses comes back with its message
		Map<String, String[]> alteracao = new java.util.HashMap<>(Map.of("NUM_ENDERECO_ASSOCIADO", new String[] { "1" }, "DSC_LOGRA_CORRESP", new String[] { "RUA DOS IPES" },
				"NUM_LOGRA_CORRESP", new String[] { "200" }, "NME_BAIRRO_CORRESP", new String[] { "MOEMA" }, "NME_CIDADE_CORRESP", new String[] { "SAO PAULO" }, "NUM_CEP_CORRESP", new String[] { "04077000" },
				"SIG_UF_CORRESP", new String[] { "SP" }, "NUM_TELEFONE_SEGDO", new String[] { "1144445555" }, "DSC_EMAIL_ALTERN", new String[] { "maria.alt@example.com" }, "DAT_NASC_SEGDO", new String[] { "15/03/1980" }));
		call(MARIA, "arealogada.usuario", "arealogada.usuario.dados", session).processAction("alterarEndereco", null, alteracao);
		endereco = rows(call(MARIA, "arealogada.usuario", "arealogada.usuario.dados", session), "endereco").get(0);
		assertEquals("RUA DOS IPES 200 MOEMA 04077000", endereco.get("DSC_LOGRA_CORRESP") + " " + endereco.get("NUM_LOGRA_CORRESP") + " " + endereco.get("NME_BAIRRO_CORRESP") + " " + endereco.get("NUM_CEP_CORRESP"));
		alteracao.put("SIG_UF_CORRESP", new String[] { "RJ" });
		assertEquals("CEP não pertence à UF informada.", org.junit.jupiter.api.Assertions.assertThrows(PortalException.class,
				() -> call(MARIA, "arealogada.usuario", "arealogada.usuario.dados", session).processAction("alterarEndereco", null, alteracao)).getMessage());

		// the password and the phones, changed on the service and on the portal user: the session reads the new phones
		assertEquals("Dados alterados com sucesso.", call(MARIA, "arealogada.usuario", "arealogada.usuario.dados", session).processAction("alterarDados", null,
				Map.of("novaSenha", new String[] { "senha-nova-1" }, "confirmaNovaSenha", new String[] { "senha-nova-1" }, "senhaAtual", new String[] { "senha-segurado" },
						"NUM_TELEFONE_SEGDO", new String[] { "(11) 3555-0101" }, "telefoneCelular", new String[] { "(21) 99123-4567" }, "DAT_NASC_SEGDO", new String[] { "15/03/1980" })).get("doui_message"));
		assertEquals("senha-nova-1", session.getAttribute("arealogada.password"));
		UserManager users = new UserManager();
		assertEquals("senha-nova-1", users.get(null, users.getUserIdByLogin(null, MARIA, null), null).getElement().getAttribute("password"));
		dados = rows(call(MARIA, "arealogada.usuario", "arealogada.usuario.dados", session), "default").get(0);
		assertEquals(List.of("1135550101", "21991234567"), List.of(dados.get("NUM_TELEFONE_SEGDO"), dados.get("telefoneCelular")));
		// the next login takes the new password, not the old one (hers again after, for the other tests)
		assertEquals(MARIA, loggedIn("senha-nova-1").getAttribute("arealogada.CpfCnpj"));
		assertNull(loggedIn("senha-segurado").getAttribute("arealogada.CpfCnpj"));
		// (the mobile field left blank)
		call(MARIA, "arealogada.usuario", "arealogada.usuario.dados", session).processAction("alterarDados", null, Map.of("novaSenha", new String[] { "senha-segurado" },
				"confirmaNovaSenha", new String[] { "senha-segurado" }, "senhaAtual", new String[] { "senha-nova-1" }, "DAT_NASC_SEGDO", new String[] { "15/03/1980" }, "telefoneCelular", new String[] { "" }));
		assertEquals(MARIA, loggedIn("senha-segurado").getAttribute("arealogada.CpfCnpj"));
	}

	@Test
	void changingTheDataAsksForANewEmailOrPassword() throws Exception {
		Session session = loggedIn();
		PortalException vazio = org.junit.jupiter.api.Assertions.assertThrows(PortalException.class, () -> call(MARIA, "arealogada.usuario", "arealogada.usuario.dados", session)
				.processAction("alterarDados", null, Map.of("senhaAtual", new String[] { "senha-segurado" }, "DAT_NASC_SEGDO", new String[] { "15/03/1980" })));
		assertEquals("Informe o novo e-mail ou a nova senha.\\n", vazio.getMessage());
	}

	@Test
	void thePasswordAndTheEmailAreChangedOnTheServiceAndThePortalUser() throws Exception {
		Session session = loggedIn();
		Map<String, Object> senha = call(MARIA, "arealogada.usuario", "arealogada.usuario.dados", session).processAction("alterarSenha", null,
				Map.of("senha", new String[] { "senha-segurado" }, "senhaNova", new String[] { "senha-nova-2" }, "senhaConfirma", new String[] { "senha-nova-2" }));
		assertEquals("alert('Senha alterada com sucesso.');window.location.href='/main.jsp?lumRTI=br.com.evtavia.arealogada.service.segurado.servicosonline.servicosonline'", senha.get("doui_runJavascript"));
		assertEquals("senha-nova-2", session.getAttribute("arealogada.password"));
		assertEquals("maria.silva@example.com", rows(call(MARIA, "arealogada.usuario", "arealogada.usuario.dados", session), "default").get(0).get("DSC_EMAIL_SEGDO"));
		call(MARIA, "arealogada.usuario", "arealogada.usuario.dados", session).processAction("alterarSenha", null,
				Map.of("senha", new String[] { "senha-nova-2" }, "senhaNova", new String[] { "senha-segurado" }, "senhaConfirma", new String[] { "senha-segurado" }));
		Map<String, Object> errada = call(MARIA, "arealogada.usuario", "arealogada.usuario.dados", loggedIn()).processAction("alterarSenha", null,
				Map.of("senha", new String[] { "outra" }, "senhaNova", new String[] { "senha-nova-2" }, "senhaConfirma", new String[] { "senha-nova-2" }));
		assertTrue(errada.get("doui_runJavascript").toString().startsWith("alert(unescape('Senha atual inv\\u00E1lida.'))"), errada.toString());

		// the e-mail: the portal user's login and e-mail follow it; another user's login is refused, both keeping theirs
		UserManager users = new UserManager();
		String userId = users.getUserIdByLogin(null, MARIA, null);
		lumis.portal.user.UserConfig dela = users.get(null, userId, null);
		Session emUso = loggedIn();
		assertEquals("Usuário 'joao.souza@example.com' já está sendo usado.", org.junit.jupiter.api.Assertions.assertThrows(PortalException.class, () -> call(MARIA, "arealogada.usuario", "arealogada.usuario.dados", emUso)
				.processAction("alterarEmail", null, Map.of("emailPrincipalAE", new String[] { "joao.souza@example.com" }, "confirmacaoEmailAE", new String[] { "joao.souza@example.com" },
						"senhaAE", new String[] { "senha-segurado" }, "senhaConfirmaAE", new String[] { "senha-segurado" }))).getMessage());
		assertEquals(MARIA, users.get(null, userId, null).getLogin());
		assertEquals("5A13000000000000000000000000A001", users.getUserIdByLogin(null, "joao.souza@example.com", null));
		Session novo = loggedIn();
		try {
			assertTrue(call(MARIA, "arealogada.usuario", "arealogada.usuario.dados", novo).processAction("alterarEmail", null, Map.of("emailPrincipalAE", new String[] { "maria.nova@example.com" },
					"confirmacaoEmailAE", new String[] { "maria.nova@example.com" }, "senhaAE", new String[] { "senha-segurado" }, "senhaConfirmaAE", new String[] { "senha-segurado" }))
					.get("doui_runJavascript").toString().startsWith("alert('E-mail alterado com sucesso.')"));
			assertEquals("maria.nova@example.com", users.get(null, userId, null).getLogin());
			assertEquals("maria.nova@example.com", novo.getAttribute("arealogada.login"));
			assertEquals("maria.nova@example.com", rows(call("maria.nova@example.com", "arealogada.usuario", "arealogada.usuario.dados", novo), "default").get(0).get("DSC_EMAIL_SEGDO"));
			// the next login is the same portal user, with the new e-mail
			assertEquals("maria.nova@example.com", rows(call(MARIA, "arealogada.usuario", "arealogada.usuario.dados", loggedIn()), "default").get(0).get("DSC_EMAIL_SEGDO"));
			assertEquals(userId, users.getUserIdByLogin(null, MARIA, null));
			assertEquals("maria.nova@example.com", users.get(null, userId, null).getEmail());
		} finally {
			// the back end keeps the e-mail: hers again for the other tests
			users.update(null, dela, null);
			call(MARIA, "arealogada.usuario", "arealogada.usuario.dados", loggedIn()).processAction("alterarEmail", null, Map.of("emailPrincipalAE", new String[] { "maria.silva@example.com" },
					"confirmacaoEmailAE", new String[] { "maria.silva@example.com" }, "senhaAE", new String[] { "senha-segurado" }, "senhaConfirmaAE", new String[] { "senha-segurado" }));
			users.update(null, dela, null);
		}
	}

	@Test
	void aPolicyholderWithoutAnAccountSignsUpAfterTheFirstAccessAndAForgottenPasswordSendsTheCode() throws Exception {
		java.net.http.HttpClient browser = java.net.http.HttpClient.newBuilder().cookieHandler(new java.net.CookieManager()).build();
		assertTrue(post(browser, "/lumis/api/rest/primeiroacesso/primeiroacesso", "cpfCnpj=11144477735").contains("\"status\":\"NOVO\""));
		get(browser, "/kaptcha.jpg");
		String form = "serviceInstance=arealogada.usuario&interfaceInstance=arealogada.usuario.dados&processAction=criarConta&emailPrincipal=Pedro.Alves@example.com"
				+ "&confirmacaoEmail=pedro.alves@example.com&celular=(11)%2091234-5678&telefone=(11)%203222-1111&dataNascimento=01/05/1985&captcha=xxxxx";
		assertTrue(post(browser, "/portal/action", form + "&senha=Cagaita&confirmaSenha=Cagaita").contains("<message>A senha deve ter ao menos 8 caracteres.</message>"));
		// the captcha text was used by that try: the same text again is refused, the page's new image is read
		assertTrue(post(browser, "/portal/action", form + "&senha=Cagaita-64&confirmaSenha=Cagaita-64").contains("O Texto da imagem está incorreto."));
		get(browser, "/kaptcha.jpg");
		String conta = post(browser, "/portal/action", form + "&senha=Cagaita-64&confirmaSenha=Cagaita-64");
		assertTrue(conta.contains("<field name=\"doui_runJavascript\">alert(&apos;Cadastro realizado com sucesso.&apos;);window.location=&apos;main.jsp?lumRTI=br.com.evtavia.arealogada.service.segurado.novologin.iniciarLogin&apos;;</field>"), conta);
		UserManager users = new UserManager();
		assertEquals("PEDRO ALVES", users.get(null, users.getUserIdByLogin(null, "11144477735", null), null).getFirstName());
		assertTrue(post(browser, "/lumis/api/rest/primeiroacesso/primeiroacesso", "cpfCnpj=11144477735").contains("\"status\":\"CADASTRADO\""));
		Session pedro = new Session();
		call(null, "arealogada.novologin", "arealogada.novologin.iniciarLogin", pedro).processAction("login", null,
				Map.of("cpfCnpj", new String[] { "111.444.777-35" }, "senha", new String[] { "Cagaita-64" }, "g-recaptcha-response", new String[] { "token-valido-de-teste" }));
		assertEquals("11144477735", pedro.getAttribute("arealogada.CpfCnpj"));

		assertEquals("alert('Código enviado para o e-mail cadastrado.');function apagaMensagem() { document.getElementsByName('lumPrevParams')[0].value = ''; } window.onload = apagaMensagem();",
				call(null, "arealogada.usuario", "arealogada.usuario.dados", new Session()).processAction("esqueciMinhaSenha", null, Map.of("emailPrincipal", new String[] { MARIA })).get("doui_runJavascript"));
	}

	@Test
	void theTravelInsuranceLoginTellsThePageByCookieAlsoRightAfterTheSignUp() throws Exception {
		Session session = new Session();
		Doui cadastro = call(null, "arealogada.novologin", "arealogada.novologin.iniciarLogin", session);
		cadastro.processAction("loginSeguroViagem", null, Map.of("isCadastro", new String[] { "true" }, "cpfModal", new String[] { "390.533.447-05" }, "senhaCadastro", new String[] { "senha-segurado" }));
		assertEquals("true", cadastro.getResponse().getCookies().get(0).getValue());
		assertEquals(MARIA, session.getAttribute("arealogada.CpfCnpj"));

		Doui errada = call(null, "arealogada.novologin", "arealogada.novologin.iniciarLogin", new Session());
		errada.processAction("loginSeguroViagem", null, Map.of("isCadastro", new String[] { "false" }, "cpfCnpj", new String[] { MARIA }, "senha", new String[] { "errada" }));
		assertEquals("isLoginAreaLogadOk=false", errada.getResponse().getCookies().get(0).getName() + "=" + errada.getResponse().getCookies().get(0).getValue());
	}

	@Test
	void theQuickAndThirdPartyLinksGoToTheirPages() throws Exception {
		Session session = loggedIn();
		Doui rapido = call(MARIA, "arealogada.login", "arealogada.login.logout", session);
		rapido.processAction("acessoRapido", null, Map.of("servico", new String[] { "urlFriendly;//segundavia/boleto" }));
		assertEquals("/segundavia/boleto", rapido.getResponse().getRedirect());
		Doui terceiros = call(MARIA, "arealogada.login", "arealogada.login.logout", session);
		terceiros.processAction("linksTerceiros", null, Map.of("clicado", new String[] { "sai.service.acompanhamentosinistroterceiros.acompanhamentosinistroterceirosBusca" }));
		assertEquals("/main.jsp?lumPageId=SAI.acompanhamentosinistroterceiros", terceiros.getResponse().getRedirect());

		Doui sair = call(MARIA, "arealogada.login", "arealogada.login.logout", session);
		sair.processAction("logout", null, Map.of());
		assertEquals("/main.jsp?lumRTI=br.com.evtavia.arealogada.service.segurado.novologin.iniciarLogin", sair.getResponse().getRedirect());
		assertNull(session.getAttribute("arealogada.CpfCnpj"));
	}
}
