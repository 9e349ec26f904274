package evtavia.webservice.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.portlet.PortletSession;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import backend.BackendServer;
import lumis.portal.UnexpectedException;
import lumis.standin.Doui;

class PorDentroEvtaviaManagerTest {
	private static IPorDentroEvtaviaManager manager;

	@BeforeAll
	static void start() throws Exception {
		BackendServer.start();
		Doui doui = new Doui("corretora", "evtavia.autenticacao");
		doui.getRequest().getPortletSession().setAttribute("arealogada.login", "corretora", PortletSession.APPLICATION_SCOPE);
		manager = WebServiceManagerFactory.getPorDentroEvtaviaServiceManager(doui.getRequest());
	}

	@Test
	void aBrokerOfTheBranchIsAuthenticatedByTheBackEnd() throws Exception {
		String answer = manager.autenticarCorretor("5001", "12345678000190");
		assertTrue(answer.contains("<Forward>SUCCESS</Forward>"), answer);
	}

	@Test
	void anUnknownBrokerIsRefused() {
		UnexpectedException refused = assertThrows(UnexpectedException.class, () -> manager.autenticarCorretor("5001", "99999999000199"));
		assertTrue(refused.getMessage().contains("Corretor não autorizado"), refused.getMessage());
	}
}
