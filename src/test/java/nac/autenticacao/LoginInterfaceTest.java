package nac.autenticacao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.util.Map;
import java.util.stream.Collectors;

import javax.servlet.http.Cookie;

import org.junit.jupiter.api.Test;

import lumis.portal.manager.ManagerFactory;
import lumis.standin.Doui;
import lumis.standin.PortalState;

class LoginInterfaceTest {
	private static Doui render(String login) throws Exception {
		Doui doui = new Doui(login, "nac.autenticacao");
		doui.getRequest().setServiceInterfaceInstance("nac.login");
		doui.getRequest().setCookies(new Cookie[] { new Cookie("LtpaToken", "ltpa") });
		doui.render("nac.autenticacao.LoginInterface");
		return doui;
	}

	@Test
	void aBrokerWhoMustChangeThePasswordIsLoggedOutAndShownTheLogin() throws Exception {
		PortalState.reset();
		try {
			// A logged-in broker sees nothing of the login form.
			Doui loggedIn = render("corretora");
			assertEquals("", loggedIn.getResponse().getText());
			assertEquals(0, loggedIn.getResponse().getCookies().size());

			ManagerFactory.getGroupManager().addMember(null, "naconline.__nac.TrcSenha_AltDadCad", "5A1000000000000000000000000000C1", null);
			Doui loggedOut = render("corretora");
			assertNotEquals("", loggedOut.getResponse().getText());
			Map<String, Cookie> cookies = loggedOut.getResponse().getCookies().stream().collect(Collectors.toMap(Cookie::getName, cookie -> cookie, (a, b) -> b));
			assertEquals(0, cookies.get("LtpaToken").getMaxAge());
			assertEquals(0, cookies.get("lumUserId").getMaxAge());
			assertEquals(".portal.example", cookies.get("LtpaToken").getDomain());
		} finally {
			PortalState.reset();
		}
	}
}
