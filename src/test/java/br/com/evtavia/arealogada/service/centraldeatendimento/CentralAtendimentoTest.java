package br.com.evtavia.arealogada.service.centraldeatendimento;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import backend.BackendServer;
import lumis.doui.source.ISourceData;
import lumis.doui.source.TabularSource;
import lumis.portal.PortalException;
import lumis.portal.manager.ManagerFactory;
import lumis.standin.Doui;
import lumis.standin.UserManager;

/** The call centre's back office: a policyholder's contact change with its history, its operators (added, edited, listed with their profiles) and their login. */
class CentralAtendimentoTest {
	@BeforeAll
	static void backend() throws Exception {
		BackendServer.start();
	}

	private static Doui operadora() throws PortalException {
		Doui doui = new Doui("operadora", "arealogada.centraldeatendimento");
		doui.getRequest().setServiceInterfaceInstance("arealogada.centraldeatendimento.login");
		return doui;
	}

	@Test
	void anOperatorFindsAPolicyholderAndChangesTheirContactKeepingTheHistory() throws Exception {
		Doui busca = operadora();
		busca.getRequest().setParameters(Map.of("cpfCnpj", new String[] { "390.533.447-05" }));
		ISourceData segurado = ((TabularSource<?>) busca.load("busca", null)).getData().getRows().get(0);
		assertEquals(List.of("390.533.447-05", "MARIA DA SILVA", "maria.silva@example.com", "(11)98765-4321"),
				List.of(segurado.get("cpfCnpj"), segurado.get("nomeSegurado"), segurado.get("email"), segurado.get("celular")));

		Map<String, String[]> alteracao = Map.of("filters.cpfCnpj.value", new String[] { "390.533.447-05" }, "email", new String[] { "maria.contato@example.com" }, "celular", new String[] { "(11) 91111-2222" });
		assertEquals("1", operadora().processAction("alterarContato", null, alteracao).get("doui_default"));
		segurado = ((TabularSource<?>) busca.load("busca", null)).getData().getRows().get(0);
		assertEquals("maria.contato@example.com (11)91111-2222", segurado.get("email") + " " + segurado.get("celular"));
		Doui historico = operadora();
		historico.getRequest().setParameters(Map.of("cpfCnpj", new String[] { "390.533.447-05" }));
		ISourceData linha = ((TabularSource<?>) historico.load("default", null)).getData().getRows().get(0);
		assertEquals(List.of("Olga Operadora", "390.533.447-05", "maria.silva@example.com", "maria.contato@example.com", "(11)98765-4321", "(11)91111-2222"),
				List.of(linha.get("nomeOperador"), linha.get("cpfCnpjSegurado"), linha.get("emailAnterior"), linha.get("emailNovo"), linha.get("celularAnterior"), linha.get("celularNovo")));

		// an unknown CPF: the back end's message, and no history row
		assertEquals("CPF/CNPJ não encontrado na base de segurados.\n", assertThrows(PortalException.class, () -> operadora().processAction("alterarContato", null,
				Map.of("filters.cpfCnpj.value", new String[] { "111.111.111-11" }, "email", new String[] { "x@example.com" }, "celular", new String[] { "(11) 91111-2222" }))).getMessage());
	}

	@Test
	void anAdministratorAddsAnOperatorInTheProfilesGroupOfTheChannel() throws Exception {
		operadora().processAction("adicionarOperador", null, Map.of("login", new String[] { "novo.operador" }, "password", new String[] { "senha-1" }, "confirmPassword", new String[] { "senha-1" },
				"firstName", new String[] { "Nelson" }, "email", new String[] { "nelson@seguradora.example" }, "profile", new String[] { "Administrador" }));
		UserManager users = new UserManager();
		String userId = users.getUserIdByLogin(null, "novo.operador", null);
		assertEquals("CENTRALATENDIMENTO", users.get(null, userId, null).getChannelId());
		assertTrue(ManagerFactory.getGroupManager().isMember(null, "CENTRAL.administrador", userId, null));

		// made an analyst who also issues one-off boletos: the operators' list shows both profiles
		operadora().processAction("editarOperador", null, Map.of("userId", new String[] { userId }, "login", new String[] { "novo.operador" }, "firstName", new String[] { "Nelson" },
				"email", new String[] { "nelson@seguradora.example" }, "profile", new String[] { "Analista" }, "profileFC", new String[] { "FCAvulsa" }));
		Doui operadores = operadora();
		operadores.getRequest().setParameters(Map.of("login", new String[] { "novo.operador" }));
		ISourceData operador = ((TabularSource<?>) operadores.load("operadores", null)).getData().getRows().get(0);
		assertEquals(List.of("Analista", "FCAvulsa", false), List.of((Object) operador.get("profile"), (Object) operador.get("profileFC"), ManagerFactory.getGroupManager().isMember(null, "CENTRAL.administrador", userId, null)));
		assertEquals("Informe o perfil do operador.", assertThrows(PortalException.class, () -> operadora().processAction("adicionarOperador", null,
				Map.of("login", new String[] { "sem.perfil" }, "password", new String[] { "x" }, "confirmPassword", new String[] { "x" }))).getMessage());
	}

	@Test
	void anOperatorLogsInAndTheFormsPlaceholderPasswordLeavesTheirPassword() throws Exception {
		Doui login = new Doui(null, "arealogada.centraldeatendimento");
		login.getRequest().setServiceInterfaceInstance("arealogada.centraldeatendimento.login");
		login.processAction("login", null, Map.of("login", new String[] { "operadora" }, "password", new String[] { "senha-operadora" }));
		assertEquals("/main.jsp", login.getResponse().getRedirect());

		String userId = new UserManager().getUserIdByLogin(null, "operadora", null);
		assertEquals("Dados atualizados com sucesso.", operadora().processAction("atualizarDados", null, Map.of("userId", new String[] { userId }, "password", new String[] { "QFX()@*ASEUG" },
				"confirmPassword", new String[] { "QFX()@*ASEUG" }, "firstName", new String[] { "Olga" }, "lastName", new String[] { "Operadora" }, "email", new String[] { "olga@seguradora.example" })).get("doui_message"));
		assertEquals("senha-operadora", new UserManager().get(null, userId, null).getElement().getAttribute("password"));
		assertEquals("olga@seguradora.example", new UserManager().get(null, userId, null).getEmail());
		// a form sent without the password fields changes the data and leaves the password too
		operadora().processAction("atualizarDados", null, Map.of("userId", new String[] { userId }, "firstName", new String[] { "Olga" }, "lastName", new String[] { "Operadora" },
				"email", new String[] { "olga.operadora@seguradora.example" }));
		assertEquals("senha-operadora", new UserManager().get(null, userId, null).getElement().getAttribute("password"));
	}
}
