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
 * permission set, and the breadcrumb of the page. */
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
	}
}
