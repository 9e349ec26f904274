package nac.service.navigation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import lumis.portal.filesystem.PortalBaseFolder;
import lumis.standin.Doui;

/** The Auto channel's menu (instance nac.navigation.auto, whose first item NavigationService made
 * when it was added: the channel's tree), rendered on the page of its sub-channel Consulta. */
class NavigationInterfaceTest {
	private static final File MENUS = new File(PortalBaseFolder.DATA.getAbsolutePath("menu"));
	private static final String ARVORE = "<li><a href=\"main.jsp?lumPageId=NAC.auto.segundaviacarneric\">Segunda via de carnê</a></li>"
			+ "<li class=\"atual\"><a href=\"main.jsp?lumChannelId=NAC.auto.fcrecuperacao\">FC recuperação</a><ul>"
			+ "<li><a href=\"main.jsp?lumPageId=NAC.auto.fcrecuperacao.home\">FC recuperação</a></li>"
			+ "<li class=\"atual\"><a href=\"main.jsp?lumChannelId=NAC.auto.fcrecuperacao.consulta\">Consulta</a><ul>"
			+ "<li class=\"atual\"><a href=\"main.jsp?lumPageId=NAC.auto.fcrecuperacao.consulta.home\">Consulta</a></li></ul></li></ul></li>";
	// the product of the menu's page (its property bag), PropertyBagProdutoName's hidden field
	private static final String PRODUTO = "<input type=\"hidden\" name=\"produto\" value=\"Auto\"/>";

	private static String menu() throws Exception {
		Doui doui = new Doui("corretora", "nac.navigation.auto");
		doui.getRequest().setServiceInterfaceInstance("nac.navigation.auto.menu");
		return doui.render("nac.service.navigation.NavigationInterface");
	}

	private static List<String> arquivos() {
		String[] nomes = MENUS.list();
		return nomes == null ? List.of() : List.of(nomes);
	}

	@Test
	void theMenuIsTheChannelTreeAndLinksKeptPerUserUntilTheCacheIsCleared() throws Exception {
		new Doui("admin", "nac.navigation.auto").processAction("limparCache", null, Map.of());
		String menu = menu();
		assertEquals("<div class=\"menu-nac\" id=\"nac.navigation.auto.menu\"><ul>" + ARVORE + "</ul>" + PRODUTO + "</div>", menu);
		assertEquals(1, arquivos().size());
		assertTrue(arquivos().get(0).matches("[0-9a-f]{32}\\.mnu"));
		assertEquals(menu, Files.readString(new File(MENUS, arquivos().get(0)).toPath()));

		// A new link shows only once the cached menu is cleared.
		new Doui("admin", "nac.navigation.auto").processAction("adicionar", null,
				Map.of("name", new String[] { "Cotação" }, "url", new String[] { "/nac/cotacao" }, "type", new String[] { "1" }, "openingType", new String[] { "1" }, "position", new String[] { "2" }));
		assertEquals(menu, menu());
		new Doui("admin", "nac.navigation.auto").processAction("limparCache", null, Map.of());
		assertFalse(MENUS.exists());
		assertEquals("<div class=\"menu-nac\" id=\"nac.navigation.auto.menu\"><ul>" + ARVORE + "<li><a href=\"/nac/cotacao\" target=\"_blank\">Cotação</a></li></ul>" + PRODUTO + "</div>", menu());

		// A channel's change clears it too (the hotsite links' rename; the portal's start registered the service's observer).
		Doui.registerAll();
		new Doui("admin", "sai.linkpaginashotsite").processAction("editar", null, Map.of("CHANEL_ID", new String[] { "NAC.auto.fcrecuperacao.consulta" }, "TITULO", new String[] { "Consulta" }));
		assertFalse(MENUS.exists());
	}
}
