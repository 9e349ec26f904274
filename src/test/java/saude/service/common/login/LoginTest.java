package saude.service.common.login;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collection;
import java.util.Map;

import javax.portlet.PortletSession;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import backend.BackendServer;
import lumis.portal.PortalException;
import lumis.portal.manager.ManagerFactory;
import lumis.standin.Doui;

/** The health portal's login, checked by the back end, for each profile. */
class LoginTest {
	@BeforeAll
	static void backend() throws Exception {
		BackendServer.start();
	}

	private static Doui login(String serviceInstance, String... fields) throws PortalException {
		Doui doui = new Doui(null, serviceInstance);
		doui.getRequest().setServiceInterfaceInstance(serviceInstance + ".form");
		Map<String, String[]> form = new java.util.HashMap<String, String[]>();
		for (int i = 0; i < fields.length; i += 2)
			form.put(fields[i], new String[] { fields[i + 1] });
		doui.processAction("login", null, form);
		return doui;
	}

	private static Collection<String> groups(String login) throws PortalException {
		String id = ManagerFactory.getUserManager().getUserIdByLogin(null, login, null);
		return ManagerFactory.getGroupManager().getMemberGroups(null, id, true, null);
	}

	@Test
	void aSeguradoAnEmpresaAndAPrestadorLogInWithTheirSessionAndGroups() throws Exception {
		Doui segurado = login("saude.login.segurado", "perfil", "segurado", "code", "0012345600", "senha", "segredo-1");
		PortletSession session = segurado.getRequest().getPortletSession();
		assertEquals("segurado:0012345600", session.getAttribute("saude.login", PortletSession.APPLICATION_SCOPE));
		assertEquals("0012345600", session.getAttribute("saude.code.seguradoExib", PortletSession.APPLICATION_SCOPE));
		assertEquals("45600", session.getAttribute("saude.codUsuario", PortletSession.APPLICATION_SCOPE));
		assertEquals(Boolean.TRUE, session.getAttribute("saude.emissao.isviagem", PortletSession.APPLICATION_SCOPE));
		assertTrue(groups("90012345600").containsAll(java.util.List.of("SAUDE.segurado.CONSULTA_REDE", "SAUDE.segurado.REEMBOLSO", "saude.emissao.viagem")));
		assertEquals("main.jsp?lumChannelId=SAUDE.segurado", segurado.getResponse().getRedirect());

		Doui empresa = login("saude.login.empresa", "perfil", "empresa", "code", "A1234", "user", "joao", "senha", "segredo-2");
		session = empresa.getRequest().getPortletSession();
		assertEquals("empresa:A1234:joao", session.getAttribute("saude.login", PortletSession.APPLICATION_SCOPE));
		assertEquals("1234", session.getAttribute("saude.code.codEmpresa", PortletSession.APPLICATION_SCOPE));
		assertEquals("A", session.getAttribute("saude.code.codPrefEmpresa", PortletSession.APPLICATION_SCOPE));
		assertEquals(java.util.Set.of("SAUDE.empresa.FATURAS", "saude.guiapratico"), new java.util.HashSet<String>(groups("70004512")));

		Doui prestador = login("saude.login.prestador", "perfil", "prestador", "code", "PR100", "user", "maria", "senha", "segredo-3");
		assertEquals("maria", prestador.getRequest().getPortletSession().getAttribute("saude.user.prestador", PortletSession.APPLICATION_SCOPE));
		assertEquals(java.util.Set.of("SAUDE.prestador.TISS", "SAUDE.prestador.DEMONSTRATIVO", "saude.recadastramento"), new java.util.HashSet<String>(groups("80000100")));

		login("saude.login.uda", "perfil", "uda", "code", "U01", "user", "pedro", "senha", "segredo-4");
		assertEquals(java.util.List.of("SAUDE.uda.ATENDIMENTO"), groups("60000001"));
	}

	@Test
	void theAdministratorsLogoutUrlEndsTheSessionOfTheUser() throws Exception {
		Doui admin = new Doui("admin", "saude.login.prestador");
		admin.processAction("logoutUrl", null, Map.of("url", new String[] { "main.jsp?lumPageId=SAUDE.prestador.login" }));
		assertTrue(Doui.rows(admin.load("logoutUrl", null)).contains("main.jsp?lumPageId=SAUDE.prestador.login"));

		Doui prestador = login("saude.login.prestador", "perfil", "prestador", "code", "PR100", "user", "maria", "senha", "segredo-3");
		Doui logout = new Doui("80000100", "saude.login.prestador");
		logout.getRequest().setServiceInterfaceInstance("saude.login.prestador.form");
		logout.getRequest().setPortletSession(prestador.getRequest().getPortletSession());
		logout.processAction("logout", null, Map.of());
		assertEquals("main.jsp?lumPageId=SAUDE.prestador.login", logout.getResponse().getRedirect());
		assertEquals(null, prestador.getRequest().getPortletSession().getAttribute("saude.code.prestador", PortletSession.APPLICATION_SCOPE));
	}

	@Test
	void aWrongPasswordIsRefusedWithTheBackEndsMessage() {
		PortalException refused = assertThrows(PortalException.class, () -> login("saude.login.segurado", "perfil", "segurado", "code", "0012345600", "senha", "errada"));
		assertEquals("Usuário ou senha inválidos.", refused.getMessage());
	}
}
