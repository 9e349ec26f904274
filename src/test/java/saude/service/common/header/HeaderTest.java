package saude.service.common.header;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.Test;

import lumis.portal.manager.ManagerFactory;
import lumis.portal.user.UserConfig;
import lumis.standin.Doui;

/** The header a session renders once and then reads from the cache until the session clears it. */
class HeaderTest {
	@Test
	void theSessionsHeaderComesFromTheCacheUntilItIsCleared() throws Exception {
		Doui doui = new Doui("redatora", "saude.header");
		doui.getRequest().setServiceInterfaceInstance("saude.header.segurado");
		String first = doui.render("saude.service.common.header.HeaderInterface");
		assertTrue(first.contains("<span class=\"usuario\">Bem-vindo(a), Renata Redatora</span>"), first);

		UserConfig user = ManagerFactory.getUserManager().get(null, "5A1000000000000000000000000000A1", null);
		user.setFirstName("Renata Maria");
		ManagerFactory.getUserManager().update(null, user, null);
		// the call's response keeps what each render wrote: the second render wrote the cached header
		assertEquals(first, doui.render("saude.service.common.header.HeaderInterface").substring(first.length()));

		doui.processAction("clearCache", null, Map.of());
		assertTrue(doui.render("saude.service.common.header.HeaderInterface").substring(2 * first.length()).contains("Bem-vindo(a), Renata Maria Redatora"));
		user.setFirstName("Renata");
		ManagerFactory.getUserManager().update(null, user, null);
	}
}
