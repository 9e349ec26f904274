package nac.service.navigation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Map;

import org.junit.jupiter.api.Test;

import lumis.doui.source.TabularSource;
import lumis.portal.PortalException;
import lumis.standin.Doui;

/** The menu administration's edit refuses an item as its own parent and saves another parent; the breadcrumb keeps
 * its properties on its own instance. */
class NavigationAdministrationTest {
	private static Map<String, Object> editar(String id, String parentId) throws PortalException {
		return new Doui("admin", "nac.navigation").processAction("editar", null, Map.of("navigationId", new String[] { id }, "parentId", new String[] { parentId }));
	}

	@Test
	void anItemIsNotItsOwnParent() throws Exception {
		Doui admin = new Doui("admin", "nac.navigation");
		admin.processAction("adicionar", null, Map.of("name", new String[] { "Cotação" }, "type", new String[] { "1" }));
		String id = (String) admin.getRequest().getAttribute("itemId");
		assertEquals("STR_INVALID_PARENT_SELECTION", assertThrows(PortalException.class, () -> editar(id, id)).getMessage());
		editar(id, "PAI");
		assertEquals("PAI", ((TabularSource<?>) new Doui("admin", "nac.navigation").load("default", null)).getData().getRows().stream()
				.filter(row -> id.equals(row.get("navigationId"))).findFirst().get().get("parentId"));

		for (String incluir : new String[] { "true", "false" }) {
			Doui breadcrumb = new Doui("admin", "nac.navigation");
			breadcrumb.getRequest().setServiceInterfaceInstance("nac.navigation.breadcrumb");
			breadcrumb.processAction("salvarPropriedades", null, Map.of("includeHiddenChannels", new String[] { incluir }));
			assertEquals(Boolean.valueOf(incluir), breadcrumb.load("breadcrumbProperties", null).getData().get("includeHiddenChannels"));
		}
	}
}
