package nac.service.mensagem;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.Test;

import lumis.standin.Doui;

/** Targeted messages: added for the users chosen in the grid, their list in the administration's edit grid, then edited. */
class MensagemTest {
	private static final String CORRETORA = "5A1000000000000000000000000000C1";
	private static final String REDATORA = "5A1000000000000000000000000000A1";

	@Test
	void aMessageIsPublishedToTheChosenUsersWhoAreListedInTheEditPopup() throws Exception {
		Doui admin = new Doui("admin", "nac.mensagem");
		Map<String, Object> added = admin.processAction("adicionar", null, Map.of("NME_TITULO", new String[] { "Aviso" }, "DSC_CONTEUDO", new String[] { "Novo prazo" },
				"usuariosGrid_1_usu_auto__usu", new String[] { CORRETORA }, "usuariosGrid_2_usu_auto__usu", new String[] { REDATORA }));
		assertEquals("1", added.get("doui_default"));
		String id = (String) admin.getRequest().getAttribute("itemId");

		Doui popup = new Doui("admin", "nac.mensagem");
		popup.getRequest().setParameters(Map.of("COD_ID", new String[] { id }));
		assertEquals("<source id=\"userList\"><row><field name=\"USER_ID\">" + CORRETORA + "</field></row><row><field name=\"USER_ID\">" + REDATORA + "</field></row></source>", Doui.rows(popup.load("userList", null)));
		popup.getRequest().setServiceInterfaceInstance("nac.mensagem.administracao");
		String grid = popup.render(null);
		assertTrue(grid.contains("<numberOfRows>2</numberOfRows>"), grid);
		assertTrue(grid.contains("id=\"userListGrid_2_USER_ID_auto__USER_ID\" showType=\"1\"><data><value>" + REDATORA + "</value>"), grid);

		Map<String, Object> edited = new Doui("admin", "nac.mensagem").processAction("editar", null, Map.of("COD_ID", new String[] { id }, "NME_TITULO", new String[] { "Aviso" },
				"userListGrid_1_USER_ID_auto__USER_ID", new String[] { REDATORA }));
		assertEquals("1", edited.get("doui_default"));
		popup = new Doui("admin", "nac.mensagem");
		popup.getRequest().setParameters(Map.of("COD_ID", new String[] { id }));
		assertEquals("<source id=\"userList\"><row><field name=\"USER_ID\">" + REDATORA + "</field></row></source>", Doui.rows(popup.load("userList", null)));
	}
}
