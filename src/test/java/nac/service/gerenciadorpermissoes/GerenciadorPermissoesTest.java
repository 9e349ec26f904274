package nac.service.gerenciadorpermissoes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;


import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import backend.BackendServer;
import lumis.doui.source.TabularSource;
import lumis.portal.PortalObjectNotFoundException;
import lumis.standin.Admin;
import lumis.standin.Doui;
import lumis.standin.PortalState;

/** A user's features from the back end as a tree with parents (SASNAC_FUNCIONALIDADE), and portal users added and removed. */
class GerenciadorPermissoesTest {
	private static final String LOGIN = "cn=00043,ou=corretores,dc=seguradora,dc=example";

	@BeforeAll
	static void backend() throws Exception {
		BackendServer.start();
	}

	private static Doui doui(String... parameters) throws Exception {
		Doui doui = new Doui("admin", "nac.gerenciadorpermissoes");
		doui.getRequest().setServiceInterfaceInstance("nac.gerenciadorpermissoes.permissoes");
		doui.getRequest().setParameters(Admin.fields(parameters));
		return doui;
	}

	@Test
	void theFeatureTreeNestsEachFeatureUnderItsParentAndUsersComeAndGo() throws Exception {
		Doui doui = doui("codUsuario", "00042");
		String funcionalidades = ((TabularSource<?>) doui.load("permissoes", null)).getData().getRows().get(0).get("funcionalidades", String.class);
		assertTrue(funcionalidades.contains("codigo=\"AUTO_FC_RECUPERACAO\" codigoFuncionalidadePai=\"AUTO\""), funcionalidades);

		// the portal loads the page's sources before its controls render
		((TabularSource<?>) doui.getDouiContext().getSourceContainer().getSourceById("permissoes")).getData().addRow().put("funcionalidades", funcionalidades);
		String tree = doui.control("<control id=\"arvore\" sourceId=\"permissoes\" fieldId=\"funcionalidades\" sourceParameterName=\"codUsuario\" className=\"nac.service.gerenciadorpermissoes.GerenciadorPermissoesControl\"/>");
		assertTrue(tree.contains("<data><funcionalidade codigo=\"AUTO\" codigoFuncionalidadePai=\"vazio\" permitido=\"S\" titulo=\"Auto\"><funcionalidade codigo=\"AUTO_FC_RECUPERACAO\" codigoFuncionalidadePai=\"AUTO\" permitido=\"S\" titulo=\"FC Recuperação\"><perfil codigo=\"CONSULTA\""), tree);
		assertTrue(tree.contains("<funcionalidade codigo=\"SINISTRO\" codigoFuncionalidadePai=\"vazio\" permitido=\"N\" titulo=\"Sinistro\"/>"), tree);

		try {
			doui("operacao", "add", "userLogin", "43").render(UserManagerInterface.class.getName());
			assertEquals("NACONLINE", PortalState.get().find("user", "login", LOGIN).getAttribute("origin"));
			doui("operacao", "del", "userLogin", "43").render(UserManagerInterface.class.getName());
			assertThrows(PortalObjectNotFoundException.class, () -> PortalState.get().find("user", "login", LOGIN));
			// Removing a user the portal does not have is nothing to do (no error page).
			assertEquals("", doui("operacao", "del", "userLogin", "44").render(UserManagerInterface.class.getName()));
		} finally {
			PortalState.reset();
		}
	}
}
