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
	private static final String LOGIN = "cn=00042,ou=corretores,dc=seguradora,dc=example";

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
			assertEquals("1", acao("adicionar", "nome", "Suporte 42", "email", "suporte42@seguradora.example").get("doui_default"));
			org.w3c.dom.Element user = PortalState.get().find("user", "login", LOGIN);
			assertEquals("NACONLINE", user.getAttribute("origin"));

			assertEquals("1", acao("editar", "codUsuarioSuporte", "42", "operation", "edit", "nome", "Suporte 42").get("doui_default"));
			PortalException reset = assertThrows(PortalException.class, () -> acao("editar", "codUsuarioSuporte", "7", "operation", "reset"));
			assertEquals("Erro ao alterar senha do usuário", reset.getMessage());

			acao("excluir", "codUsuarioSuporte", "42");
			assertThrows(PortalObjectNotFoundException.class, () -> PortalState.get().find("user", "login", LOGIN));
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
