package evtavia.webservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import backend.BackendServer;
import evtavia.webservice.adapter.fault.WebServiceFault;
import evtavia.webservice.doui.fault.WebServiceFaultNotHandledException;
import evtavia.webservice.doui.source.WebServiceSource;
import lumis.doui.source.ISourceData;
import lumis.doui.source.TabularSource;
import lumis.portal.PortalException;
import lumis.standin.Doui;

/** The XML-configured web-service adapter of evtavia.service.webserviceadapter: an interface instance's
 * web-service parameter feeds a source and a process action answered by the back end's SOAP service. */
class WebServiceAdapterTest {
	private static final String SERVICE_INSTANCE = "evtavia.webserviceadapter", LISTA = "evtavia.corretores.lista";

	@BeforeAll
	static void backend() throws Exception {
		BackendServer.start();
	}

	/** The parameters' administration, opened from the list's interface instance. */
	private static List<String> salvarParametros(String sucursal) throws PortalException {
		Doui admin = new Doui("admin", SERVICE_INSTANCE, LISTA);
		admin.processAction("salvarParametros", null, Map.of("dataGrid.numberOfRows", new String[] { "2" },
				"1.name", new String[] { "sucursal" }, "1.value", new String[] { sucursal },
				"2.name", new String[] { "canal" }, "2.value", new String[] { "WEB" }));
		List<String> saved = new ArrayList<String>();
		for (ISourceData row : ((TabularSource<?>) new Doui("admin", SERVICE_INSTANCE, LISTA).load("parametros", null)).getData().getRows())
			saved.add(row.get("name", String.class) + "=" + row.get("value", String.class));
		return saved;
	}

	/** A call from the list's interface instance on its page. */
	private static Doui lista() throws PortalException {
		Doui doui = new Doui("guest", SERVICE_INSTANCE);
		doui.getRequest().setServiceInterfaceInstance(LISTA);
		return doui;
	}

	@Test
	void listsAndContactsTheBrokersOfTheSavedBranch() throws PortalException {
		assertEquals(List.of("canal=WEB", "sucursal=101"), salvarParametros("101"));

		WebServiceSource corretores = (WebServiceSource) lista().load("corretores", null);
		List<String> rows = new ArrayList<String>();
		for (ISourceData row : corretores.getData().getRows())
			rows.add(row.get("codigo", Integer.class) + " " + row.get("nome", String.class));
		assertEquals(List.of("5001 Ana Ribeiro Corretora", "5002 Lima e Souza Seguros"), rows);
		assertTrue(corretores.getWebServiceFaults().isEmpty());
		assertEquals(37, corretores.getData().getTotalRows());

		Map<String, Object> result = lista().processAction("solicitarContato", null, Map.of("codigo", new String[] { "5001" }));
		assertEquals("Contato solicitado. Protocolo CT-101-5001.", result.get("doui_message"));
		assertEquals("CT-101-5001", result.get("protocolo"));
	}

	@Test
	void givesTheBackEndsFaultToTheUser() throws PortalException {
		salvarParametros("999");
		WebServiceSource corretores = (WebServiceSource) lista().load("corretores", null);
		assertTrue(corretores.getData().getRows().isEmpty());
		WebServiceFault fault = corretores.getWebServiceFaults().get(0);
		assertEquals(List.of("Sucursal não encontrada", true), List.of(fault.getReason(), fault.getHandled()));

		salvarParametros("101");
		WebServiceFaultNotHandledException refused = assertThrows(WebServiceFaultNotHandledException.class,
				() -> lista().processAction("solicitarContato", null, Map.of("codigo", new String[] { "7777" })));
		assertEquals("Corretor não atende esta sucursal", refused.getFaults().get(0).getReason());
	}
}
