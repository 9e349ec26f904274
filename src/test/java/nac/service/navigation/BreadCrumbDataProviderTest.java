package nac.service.navigation;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import lumis.doui.source.TabularSource;
import lumis.standin.Doui;

class BreadCrumbDataProviderTest {
	@Test
	void theBreadcrumbOfAPageNamesItsChannelsDownToIt() throws Exception {
		Doui doui = new Doui("corretora", "nac.navigation");
		doui.getRequest().setServiceInterfaceInstance("nac.navigation.breadcrumb");
		List<String> crumbs = ((TabularSource<?>) doui.load("breadcrumb", null)).getData().getRows().stream()
				.map(row -> row.get("depth") + " " + row.get("name") + " " + row.get("url")).collect(Collectors.toList());
		assertEquals(List.of("0 Portal do corretor main.jsp?lumChannelId=NAC", "1 Auto main.jsp?lumChannelId=NAC.auto",
				"2 FC recuperação main.jsp?lumChannelId=NAC.auto.fcrecuperacao", "3 FC recuperação main.jsp?lumPageId=NAC.auto.fcrecuperacao.home"), crumbs);
	}
}
