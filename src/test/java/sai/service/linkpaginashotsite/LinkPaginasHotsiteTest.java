package sai.service.linkpaginashotsite;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.hibernate.Session;
import org.junit.jupiter.api.Test;

import lumis.doui.source.TabularSource;
import lumis.portal.url.WebResource;
import lumis.standin.Database;
import lumis.standin.Doui;
import lumis.standin.PortalState;

class LinkPaginasHotsiteTest {
	@SuppressWarnings("unchecked")
	private List<String> friendlyPaths() {
		Session session = Database.getSessionFactory().openSession();
		try {
			return ((List<WebResource>) session.createQuery("from WebResource where friendlyPath like '/hotsite/%' order by friendlyPath").list())
					.stream().map(WebResource::getFriendlyPath).collect(Collectors.toList());
		} finally {
			session.close();
		}
	}

	@Test
	void renamesTheChannelAndItsPageRenewsTheirFriendlyUrlsAndListsTheLink() throws Exception {
		Session session = Database.getSessionFactory().openSession();
		session.beginTransaction();
		session.save(new WebResource("HOTSITE.ofertas.pagina", "/main.jsp?lumPageId=HOTSITE.ofertas.pagina", "/hotsite/ofertas/ofertas"));
		session.getTransaction().commit();
		session.close();

		new Doui("admin", "sai.linkpaginashotsite").processAction("adicionar", null, Map.of("CHANEL_ID", new String[] { "HOTSITE.ofertas" }, "TITULO", new String[] { "Black Friday" }));

		assertEquals("Black Friday|Black Friday", PortalState.get().find("channel", "HOTSITE.ofertas").getAttribute("name") + "|" + PortalState.get().find("page", "HOTSITE.ofertas.pagina").getAttribute("name"));
		assertEquals(List.of("/hotsite/black-friday", "/hotsite/black-friday/black-friday"), friendlyPaths());
		assertEquals(List.of("Black Friday|main.jsp?lumChannelId=HOTSITE.ofertas"), ((TabularSource<?>) new Doui(null, "sai.linkpaginashotsite").load("default", null)).getData().getRows()
				.stream().map(row -> row.get("TITULO", String.class) + "|" + row.get("URL", String.class)).collect(Collectors.toList()));
	}
}
