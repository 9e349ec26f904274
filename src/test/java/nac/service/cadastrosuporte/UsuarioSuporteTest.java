package nac.service.cadastrosuporte;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import backend.BackendServer;
import lumis.portal.PortalException;
import lumis.portal.PortalObjectNotFoundException;
import lumis.standin.Admin;
import lumis.standin.Doui;
import lumis.standin.PortalState;

/** Support users: the back end's UsuarioSuporteService, then the portal user (login after loginPatternLDAP). */
class UsuarioSuporteTest {
	@BeforeAll
	static void backend() throws Exception {
		BackendServer.start();
	}

	private static Map<String, Object> acao(String processAction, String... fields) throws PortalException {
		Doui doui = new Doui("admin", "nac.cadastrosuporte");
		doui.getRequest().setServiceInterfaceInstance("nac.cadastrosuporte.administracao");
		return doui.processAction(processAction, null, Admin.fields(fields));
	}

	@Test
	void addedEditedAndDeletedAtTheBackEndAndInThePortal() throws Exception {
		try {
			String email = "suporte" + System.nanoTime() + "@seguradora.example";
			assertEquals("1", acao("adicionar", "nome", "Suporte", "email", email).get("doui_default"));
			org.w3c.dom.Element user = (org.w3c.dom.Element) PortalState.get().document().getElementsByTagName("user").item(PortalState.get().document().getElementsByTagName("user").getLength() - 1);
			assertEquals("NACONLINE", user.getAttribute("origin"));
			String login = user.getAttribute("login"), codigo = login.substring(3, login.indexOf(','));
			assertEquals("E-mail já cadastrado para outro usuário de suporte", assertThrows(PortalException.class, () -> acao("adicionar", "nome", "Outro", "email", email)).getMessage());

			assertEquals("1", acao("editar", "codUsuarioSuporte", codigo, "operation", "edit", "nome", "Suporte Dois").get("doui_default"));
			PortalException reset = assertThrows(PortalException.class, () -> acao("editar", "codUsuarioSuporte", "7", "operation", "reset"));
			assertEquals("Erro ao alterar senha do usuário", reset.getMessage());

			acao("excluir", "codUsuarioSuporte", codigo);
			assertThrows(PortalObjectNotFoundException.class, () -> PortalState.get().find("user", "login", login));
			assertEquals("Erro ao editar o usuário", assertThrows(PortalException.class, () -> acao("editar", "codUsuarioSuporte", codigo, "operation", "edit")).getMessage());
			// the deleted user's e-mail can be registered again, each time its user is deleted
			for (int vez = 0; vez < 2; vez++) {
				assertEquals("1", acao("adicionar", "nome", "Suporte", "email", email).get("doui_default"));
				assertThrows(PortalException.class, () -> acao("adicionar", "nome", "Outro", "email", email));
				String novo = ((org.w3c.dom.Element) PortalState.get().document().getElementsByTagName("user").item(PortalState.get().document().getElementsByTagName("user").getLength() - 1)).getAttribute("login");
				acao("excluir", "codUsuarioSuporte", novo.substring(3, novo.indexOf(',')));
			}
		} finally {
			PortalState.reset();
		}
	}

	@Test
	void theBackEndsRefusalAddsNoUser() throws Exception {
		PortalException refused = assertThrows(PortalException.class, () -> acao("adicionar", "nome", "Carla", "email", "corretora@corretora.example"));
		assertEquals("E-mail já cadastrado para outro usuário de suporte", refused.getMessage());
	}
}
