package saude.service.common.navigation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import lumis.doui.source.TabularSource;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.transaction.ITransaction;
import lumis.portal.transaction.PortalTransactionFactory;
import lumis.standin.Doui;

/** The beneficiaries' menu (a channel tree item the new instance gets), kept as a file per
 * permission set, its administration, and the breadcrumb of the page with its properties. */
class NavigationTest {
	@Test
	void aNewInstancesMenuIsItsChannelsTreeServedFromItsFileAndTheBreadcrumbNamesThePath() throws Exception {
		ITransaction transaction = PortalTransactionFactory.createTransaction();
		PortalTransactionFactory.setCurrentTransaction(transaction);
		try {
			transaction.begin();
			SessionConfig admin = ManagerFactory.getAuthenticationManager().impersonate("00000000D00000000000000000000001");
			new NavigationService().instanceAdded(admin, ManagerFactory.getServiceInstanceManager().get("saude.navegacao", transaction), transaction);
			new NavigationService().instanceAdded(admin, ManagerFactory.getServiceInstanceManager().get("saude.navegacao", transaction), transaction);
			transaction.commit();
		} finally {
			PortalTransactionFactory.setCurrentTransaction(null);
			transaction.dispose();
		}

		Doui doui = new Doui("redatora", "saude.navegacao");
		doui.getRequest().setServiceInterfaceInstance("saude.navegacao.menu");
		doui.processAction("limparCache", null, java.util.Map.of());
		assertEquals(1, ((TabularSource<?>) doui.load("default", null)).getData().getRows().size());
		String menu = doui.render("saude.service.common.navigation.NavigationInterface");
		assertTrue(menu.contains("<a href=\"main.jsp?lumChannelId=SAUDE.segurado.reembolso\">Reembolso</a>") && menu.contains("Acompanhar reembolso"), menu);
		String encoded = doui.getRequest().getPortletSession().getAttribute("saude.permissionsEncoded", 1).toString();
		java.io.File file = NavigationCacheManager.getMenuFile(encoded, "saude.navegacao", "saude.navegacao.menu");
		assertTrue(file.isFile());
		java.nio.file.Files.writeString(file.toPath(), "<ul class=\"saude-menu\">do arquivo</ul>");
		Doui again = new Doui("redatora", "saude.navegacao");
		again.getRequest().setServiceInterfaceInstance("saude.navegacao.menu");
		assertEquals("<ul class=\"saude-menu\">do arquivo</ul>", again.render("saude.service.common.navigation.NavigationInterface"));
		doui.processAction("limparCache", null, java.util.Map.of());
		assertTrue(!file.exists());

		Doui breadcrumb = new Doui("redatora", "saude.navegacao");
		breadcrumb.getRequest().setServiceInterfaceInstance("saude.navegacao.breadcrumb");
		List<String> crumbs = ((TabularSource<?>) breadcrumb.load("breadcrumb", null)).getData().getRows().stream().map(row -> row.get("depth") + " " + row.get("name")).collect(Collectors.toList());
		assertEquals(List.of("0 Beneficiário", "1 Início do beneficiário"), crumbs);
		Doui trail = new Doui("redatora", "saude.navegacao");
		trail.getRequest().setServiceInterfaceInstance("saude.navegacao.breadcrumb");
		String html = trail.render(null);
		assertTrue(html.contains("<field name=\"name\">Beneficiário</field><field name=\"depth\">0</field>") && html.contains("<field name=\"name\">Início do beneficiário</field><field name=\"depth\">1</field>"), html);
	}

	@Test
	void anItemCantBeItsOwnParentAndTheBreadcrumbKeepsItsProperty() throws Exception {
		Doui admin = new Doui("admin", "saude.navegacao.empresa");
		admin.getRequest().setServiceInterfaceInstance("saude.navegacao.empresa.admin");
		String id = (String) ((java.util.Map<?, ?>) admin.processAction("adicionar", null, java.util.Map.of("name", new String[] { "Guia" }, "type", new String[] { "1" }, "url", new String[] { "http://localhost:8080/guia" })).get("parameters")).get("navigationId");
		assertEquals("STR_INVALID_PARENT_SELECTION", org.junit.jupiter.api.Assertions.assertThrows(lumis.portal.PortalException.class,
				() -> admin.processAction("alterar", null, java.util.Map.of("navigationId", new String[] { id }, "parentId", new String[] { id }))).getMessage());
		admin.processAction("alterar", null, java.util.Map.of("navigationId", new String[] { id }, "name", new String[] { "Guia do plano" }));
		assertTrue(Doui.rows(admin.load("default", null)).contains("<field name=\"navigationId\">" + id + "</field><field name=\"parentId\"></field><field name=\"name\">Guia do plano</field>"));

		Doui properties = new Doui("admin", "saude.navegacao", "saude.navegacao.breadcrumb");
		properties.processAction("salvarPropriedades", null, java.util.Map.of("includeHiddenChannels", new String[] { "true" }));
		assertTrue(Doui.rows(properties.load("breadcrumbProperties", null)).contains("<field name=\"includeHiddenChannels\">true</field>"));
	}
}
