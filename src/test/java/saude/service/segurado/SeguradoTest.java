package saude.service.segurado;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import javax.portlet.PortletSession;
import javax.servlet.http.Cookie;

import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import backend.BackendServer;
import lumis.standin.Doui;

/** The beneficiaries' area: the satisfaction survey and the session's password after a registration change. */
class SeguradoTest {
	@BeforeAll
	static void backend() throws Exception {
		BackendServer.start();
	}

	@Test
	void theSurveyPostsTheAnswersToTheCampaignOfThePage() throws Exception {
		Doui doui = new Doui("redatora", "saude.pesquisa");
		doui.getRequest().setServiceInterfaceInstance("saude.pesquisa.form");
		String justificativa = "Atendimento rápido " + System.nanoTime();
		assertEquals("1", doui.processAction("responder", null, Map.of("justificativa", new String[] { justificativa }, "celular", new String[] { "21999990000" }, "email", new String[] { "ana@beneficiaria.example" },
				"scoreSelected", new String[] { "9" }, "codigoSegurado", new String[] { "0012345600" }, "produtoSegurado", new String[] { "Saúde Top" }, "nomeSegurado", new String[] { "Ana Beneficiária" })).get("doui_default"));
		JSONObject answer = null;
		for (File sent : new File("target/backend/pesquisa").listFiles())
			if (Files.readString(sent.toPath()).contains(justificativa))
				answer = new JSONObject(Files.readString(sent.toPath()));
		assertEquals("cmp-saude-pos-atendimento", answer.getString("campaign_key"));
		JSONObject action = answer.getJSONArray("post_sale_actions").getJSONObject(0);
		assertEquals(9, action.getInt("score"));
		assertEquals("0012345600", action.getJSONArray("tags").getJSONObject(0).getString("value"));
	}

	private static final String CABECALHO = "<control id=\"cabecalho\" className=\"saude.service.previareeembolso.PreviaReembolsoCabecalhoControl\" defaultValue=\"segurado\"/>";

	/** The beneficiary 0012345600's login with that password: its session. */
	private static PortletSession login(String senha) throws Exception {
		Doui login = new Doui(null, "saude.login.segurado");
		login.getRequest().setServiceInterfaceInstance("saude.login.segurado.form");
		login.processAction("login", null, Map.of("perfil", new String[] { "segurado" }, "code", new String[] { "0012345600" }, "senha", new String[] { senha }));
		return login.getRequest().getPortletSession();
	}

	@Test
	void aChangedPasswordBecomesTheSessionsSoTheNextChangeSendsIt() throws Exception {
		PortletSession session = login("segredo-1");
		String nova = null;
		// the last change sets segredo-1 again, for the other tests
		for (String senha : new String[] { "segredo-1-nova", "segredo-1-outra", "", "segredo-1" }) {
			nova = senha.isEmpty() ? nova : senha;
			Doui cadastro = new Doui("90012345600", "saude.gerenciarcadastro");
			cadastro.getRequest().setServiceInterfaceInstance("saude.gerenciarcadastro.form");
			cadastro.getRequest().setPortletSession(session);
			cadastro.processAction("alterar", null, Map.of("email", new String[] { "ana@beneficiaria.example" }, "novaSenha", new String[] { senha }));
			Doui form = new Doui("90012345600", "saude.gerenciarcadastro");
			form.getRequest().setServiceInterfaceInstance("saude.gerenciarcadastro.form");
			form.getRequest().setPortletSession(session);
			form.getRequest().setCookies(new Cookie[] { new Cookie("newPassword", nova) });
			form.getRequest().setParameters(cadastro.getResponse().getRenderParameters());
			form.render(null);
			assertEquals(nova, session.getAttribute("saude.password", PortletSession.APPLICATION_SCOPE));
			assertTrue(form.getResponse().getCookies().stream().anyMatch(cookie -> cookie.getName().equals("newPassword") && cookie.getMaxAge() == 0));
			// the next login takes the new password, and the header its session's
			Doui cabecalho = new Doui(null, "saude.previareembolso");
			cabecalho.getRequest().setPortletSession(login(nova));
			assertTrue(cabecalho.control(CABECALHO).contains("previa-reembolso-segurado.pdf"), nova);
		}
		assertEquals("Usuário ou senha inválidos.", org.junit.jupiter.api.Assertions.assertThrows(lumis.portal.PortalException.class, () -> login("segredo-1-outra")).getMessage());
	}

	@Test
	void aFailedTravelPolicyCancelMailsTheTravelTeam() throws Exception {
		String apolice = "AP-" + System.nanoTime();
		java.net.http.HttpResponse<String> answer = java.net.http.HttpClient.newHttpClient().send(java.net.http.HttpRequest.newBuilder(java.net.URI.create(
				"http://localhost:8080/lumis/api/rest/emissaoservicoviagem/erroCancelamento?user=redatora&numApolice=" + apolice + "&nome=Ana&cpf=12345678909"))
				.POST(java.net.http.HttpRequest.BodyPublishers.noBody()).build(), java.net.http.HttpResponse.BodyHandlers.ofString());
		assertEquals(204, answer.statusCode());
		String mail = null;
		for (File sent : new File("target/portal/mail").listFiles())
			if (Files.readString(new File(sent, "mail.txt").toPath()).contains(apolice))
				mail = Files.readString(new File(sent, "mail.txt").toPath());
		assertTrue(mail.contains("viagem@seguradora.example") && mail.contains("A apólice " + apolice + " de Ana (CPF 12345678909) não foi cancelada."), mail);
	}

	@Test
	void sharecareAnswersWhereToSendTheBeneficiaryAndRefusesOneNotEligible() throws Exception {
		Doui doui = new Doui(null, "saude.mensagem");
		doui.getRequest().setParameters(Map.of("nome", new String[] { "Ana Beneficiária" }, "cpf", new String[] { "12345678909" }, "carteirinha", new String[] { "0012345600" }));
		saude.service.segurado.sharecare.redirect.Redirect redirect = saude.service.segurado.sharecare.redirect.SharecareRedirectManager.getRedirect(doui.getRequest());
		assertEquals("http://localhost:8080/backend/sharecare/entrar?convite=SC-0012345600", redirect.getRedirectTo());
		assertTrue(redirect.possuiCadastro() && redirect.getSegurado().contains("Ana Beneficiária"));

		doui.getRequest().setParameters(Map.of("cpf", new String[] { "11122233344" }, "carteirinha", new String[] { "0099999900" }));
		assertEquals("Erro ao obter redirecionamento. Status= 404", org.junit.jupiter.api.Assertions.assertThrows(lumis.portal.PortalException.class,
				() -> saude.service.segurado.sharecare.redirect.SharecareRedirectManager.getRedirect(doui.getRequest())).getMessage());
	}

	@Test
	void theReimbursementPreviewHeaderShowsTheBackEndsLinkForTheLoggedInBeneficiary() throws Exception {
		String[][] cases = { { "segredo-1", "<link><![CDATA[http://localhost:8080/backend/manuais/previa-reembolso-segurado.pdf]]></link>" }, { "errada", "<erro>Usuário não autenticado.</erro>" },
				{ " ", "<erro>O argumento 'senha' precisa ter um valor válido. (valor encontrado:  )</erro>" } };
		for (String[] c : cases) {
			Doui doui = new Doui(null, "saude.previareembolso");
			doui.getRequest().getPortletSession().setAttribute("saude.code.seguradoExib", "0012345600", PortletSession.APPLICATION_SCOPE);
			doui.getRequest().getPortletSession().setAttribute("saude.password", c[0], PortletSession.APPLICATION_SCOPE);
			String control = doui.control(CABECALHO);
			assertTrue(control.contains(c[1]), control);
		}
	}

	@Test
	void theRegistrationDataFollowsTheHoldersCodeAndADependantsInclusionGetsItsProtocol() throws Exception {
		Doui doui = new Doui(null, "saude.informacaocadastral");
		doui.getRequest().setServiceInterfaceInstance("saude.informacaocadastral.form");
		doui.getRequest().getPortletSession().setAttribute("saude.code.segurado", "0012345601", PortletSession.APPLICATION_SCOPE);
		doui.getRequest().getPortletSession().setAttribute("saude.code.seguradoExib", "0012345601", PortletSession.APPLICATION_SCOPE);
		doui.getRequest().getPortletSession().setAttribute("saude.login", "segurado:0012345600", PortletSession.APPLICATION_SCOPE);
		doui.getRequest().setParameters(Map.of("codigoBeneficiario", new String[] { "0012345601" }));
		assertTrue(Doui.rows(doui.load("beneficiario", null)).contains("Bruno Dependente"));
		assertEquals("0012345600", doui.getRequest().getPortletSession().getAttribute("saude.code.segurado", PortletSession.APPLICATION_SCOPE));

		doui.processAction("alterarCodigo", null, Map.of("codigoBeneficiario", new String[] { "0012345601" }, "codigoBeneficiarioFull", new String[] { "0012345601-7" }));
		assertEquals("0012345601-7", doui.getRequest().getPortletSession().getAttribute("saude.code.seguradoExib", PortletSession.APPLICATION_SCOPE));
		// a beneficiary of another holder is refused, and the session keeps its own
		assertEquals("Beneficiário não encontrado.", org.junit.jupiter.api.Assertions.assertThrows(lumis.portal.PortalException.class, () -> doui.processAction("alterarCodigo", null,
				Map.of("codigoBeneficiario", new String[] { "0077001100" }, "codigoBeneficiarioFull", new String[] { "0077001100-3" }))).getMessage());
		assertEquals("0012345601|0012345601-7", doui.getRequest().getPortletSession().getAttribute("saude.code.segurado", PortletSession.APPLICATION_SCOPE) + "|"
				+ doui.getRequest().getPortletSession().getAttribute("saude.code.seguradoExib", PortletSession.APPLICATION_SCOPE));
		// nor does the holder of another beneficiary whose data is asked for become the session's code
		doui.getRequest().getPortletSession().setAttribute("saude.code.segurado", "0012345600", PortletSession.APPLICATION_SCOPE);
		doui.getRequest().getPortletSession().setAttribute("saude.code.seguradoExib", "0012345600", PortletSession.APPLICATION_SCOPE);
		doui.getRequest().setParameters(Map.of("codigoBeneficiario", new String[] { "0077001100" }));
		doui.load("beneficiario", null);
		assertEquals("0012345600", doui.getRequest().getPortletSession().getAttribute("saude.code.segurado", PortletSession.APPLICATION_SCOPE));

		// two children: each its own birth date and a new protocol of today
		java.util.Set<Object> protocolos = new java.util.HashSet<Object>();
		for (String nascimento : new String[] { "10/05/2020", "03/09/2022" }) {
			Map<String, Object> inclusao = doui.processAction("incluirDependente", null, Map.of("codigoTitular", new String[] { "0012345600" }, "nome", new String[] { "Clara" }, "sexo", new String[] { "F" },
					"grauParentesco", new String[] { "FILHO" }, "dataNascimento", new String[] { nascimento }));
			assertEquals(java.time.LocalDate.now().format(java.time.format.DateTimeFormatter.ofPattern("dd/MM/yyyy")) + "|" + nascimento, inclusao.get("dataProtocolo") + "|" + inclusao.get("dataNascimentoReturn"));
			assertTrue(inclusao.get("protocolo").toString().matches("INC-\\d{4}-\\d{4,}") && protocolos.add(inclusao.get("protocolo")), inclusao.toString());
		}
		assertEquals("Grau de parentesco não permitido para inclusão.<br/>(Codigo do erro: Server)", org.junit.jupiter.api.Assertions.assertThrows(lumis.portal.PortalException.class,
				() -> doui.processAction("incluirDependente", null, Map.of("codigoTitular", new String[] { "0012345600" }, "grauParentesco", new String[] { "AVO" }))).getMessage());
	}
}
