package nac.service.noticia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import lumis.doui.source.TabularSource;
import lumis.portal.PortalException;
import lumis.portal.event.AbstractPortalEventObserver;
import lumis.portal.event.IPortalEvent;
import lumis.portal.event.IPortalEventFilter;
import lumis.portal.event.PortalEventManager;
import lumis.portal.page.PageConfig;
import lumis.portal.page.PageRenderDataChangedEvent;
import lumis.portal.serviceinterfaceinstance.ServiceInterfaceInstanceConfig;
import lumis.portal.serviceinterfaceinstance.ServiceInterfaceInstanceRenderDataChangedEvent;
import lumis.standin.Doui;

class NoticiaCacheCleanerProcessActionHandlerTest {
	@Test
	void storesTheAreaAndPurgesTheListPagesOfThatArea() throws Exception {
		List<String> purged = new ArrayList<String>();
		PortalEventManager.addObserver(new AbstractPortalEventObserver() {
			public IPortalEventFilter getEventFilter() {
				return event -> event instanceof PageRenderDataChangedEvent || event instanceof ServiceInterfaceInstanceRenderDataChangedEvent;
			}

			public void onEvent(IPortalEvent event) {
				if (event instanceof PageRenderDataChangedEvent)
					for (PageConfig page : ((PageRenderDataChangedEvent) event).getPages())
						purged.add("page " + page.getId());
				else
					for (ServiceInterfaceInstanceConfig instance : ((ServiceInterfaceInstanceRenderDataChangedEvent) event).getServiceInterfaceInstances())
						purged.add("interface " + instance.getId());
			}
		});
		assertEquals("Custom property can't be null.", assertThrows(PortalException.class,
				() -> new Doui("admin", "nac.noticia.corretor").processAction("definirArea", null, Map.of("cod_area", new String[] { "" }))).getMessage());
		new Doui("admin", "nac.noticia.corretor").processAction("definirArea", null, Map.of("cod_area", new String[] { NoticiaManager.AREA_FECHADA }));
		assertEquals("1", ((TabularSource<?>) new Doui("admin", "nac.noticia.corretor").load("codigoArea", null)).getData().getRows().get(0).get("COD_AREA", String.class));

		new Doui("admin", "nac.noticia.corretor").processAction("limparCache", null, Map.of());
		assertEquals(List.of("page NAC.noticias", "interface nac.noticia.corretor.lista"), purged);
	}
}
