package evtavia.autenticacao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Map;
import java.util.stream.Collectors;

import javax.servlet.http.Cookie;

import org.junit.jupiter.api.Test;

import lumis.portal.PortalException;
import lumis.standin.Doui;

class LoginProcessActionHandlerTest {
	private static Map<String, Cookie> cookies(Doui doui) {
		return doui.getResponse().getCookies().stream().collect(Collectors.toMap(Cookie::getName, cookie -> cookie, (first, second) -> second));
	}

	@Test
	void aBrokerLogsInOnTheLoginPageAndLogsOutToTheChannelsNotLoggedPage() throws Exception {
		Doui login = new Doui(null, "evtavia.autenticacao");
		login.getRequest().setServiceInterfaceInstance("evtavia.login");
		login.processAction("login", null, Map.of("login", new String[] { "corretora" }, "password", new String[] { "senha-de-teste" }));
		assertEquals("main.jsp", login.getResponse().getRedirect());
		assertEquals("5A1000000000000000000000000000C1", cookies(login).get("lumUserId").getValue());

		Doui logout = new Doui("corretora", "evtavia.autenticacao");
		logout.getRequest().setServiceInterfaceInstance("evtavia.logout");
		logout.getRequest().setCookies(new Cookie[] { new Cookie("LtpaToken", "ltpa"), new Cookie("nacJSESSIONID", "jwt") });
		logout.processAction("logout", null, Map.of());
		assertEquals("main.jsp?lumPageId=NAC.login", logout.getResponse().getRedirect());
		Map<String, Cookie> expired = cookies(logout);
		assertEquals(0, expired.get("lumUserId").getMaxAge());
		assertEquals(".portal.example", expired.get("LtpaToken").getDomain());
		assertEquals(0, expired.get("nacJSESSIONID").getMaxAge());
	}

	@Test
	void aWrongPasswordIsRefusedWithTheServicesMessage() throws Exception {
		Doui login = new Doui(null, "evtavia.autenticacao");
		login.getRequest().setServiceInterfaceInstance("evtavia.login");
		PortalException refused = assertThrows(PortalException.class,
				() -> login.processAction("login", null, Map.of("login", new String[] { "corretora" }, "password", new String[] { "errada" })));
		assertEquals("Login ou senha inválidos.", refused.getMessage());
		assertEquals(null, login.getResponse().getRedirect());
	}
}
