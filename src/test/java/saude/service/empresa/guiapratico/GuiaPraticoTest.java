package saude.service.empresa.guiapratico;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import backend.BackendServer;
import lumis.portal.manager.ManagerFactory;
import lumis.standin.Doui;

/** At a company's login the access portal decides whether its user is in the Guia Prático group, whose
 * members alone see its link in the company's menu. */
class GuiaPraticoTest {
	@BeforeAll
	static void backend() throws Exception {
		BackendServer.start();
	}

	private static boolean noGrupo(String code, String user, String senha, String login) throws Exception {
		Doui doui = new Doui(null, "saude.login.empresa");
		doui.getRequest().setServiceInterfaceInstance("saude.login.empresa.form");
		doui.processAction("login", null, Map.of("perfil", new String[] { "empresa" }, "code", new String[] { code }, "user", new String[] { user }, "senha", new String[] { senha }));
		String id = ManagerFactory.getUserManager().getUserIdByLogin(null, login, null);
		return ManagerFactory.getGroupManager().getMemberGroups(null, id, true, null).contains("saude.guiapratico");
	}

	@Test
	void aCompanyWithoutTheManagersLinkLeavesTheGroupAndOneWithItJoins() throws Exception {
		assertTrue(noGrupo("A1234", "joao", "segredo-2", "70004512"));
		noGrupo("B5678", "ana", "segredo-5", "70005678");
		ManagerFactory.getGroupManager().addMember(null, "saude.guiapratico", ManagerFactory.getUserManager().getUserIdByLogin(null, "70005678", null), null);
		assertFalse(noGrupo("B5678", "ana", "segredo-5", "70005678"));
		assertTrue(menu("70004512").contains("main.jsp?lumChannelId=SAUDE.empresa.guiapratico"));
		assertFalse(menu("70005678").contains("guiapratico"));
	}

	private static String menu(String login) throws Exception {
		Doui menu = new Doui(login, "saude.navegacao.empresa");
		menu.getRequest().setServiceInterfaceInstance("saude.navegacao.empresa.menu");
		return menu.render(null);
	}
}
