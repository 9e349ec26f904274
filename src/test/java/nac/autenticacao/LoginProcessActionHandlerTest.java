package nac.autenticacao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Timestamp;
import java.util.List;

import java.util.Map;
import java.util.stream.Collectors;

import javax.servlet.http.Cookie;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import backend.BackendServer;
import lumis.doui.source.ISourceData;
import lumis.doui.source.TabularSource;
import lumis.portal.PortalException;
import lumis.portal.manager.ManagerFactory;
import lumis.standin.Doui;
import lumis.standin.Session;

class LoginProcessActionHandlerTest {
	private static final String BROKER = "5A1000000000000000000000000000C2";

	@BeforeAll
	static void backend() throws Exception {
		BackendServer.start();
	}

	private static Map<String, Cookie> cookies(Doui doui) {
		return doui.getResponse().getCookies().stream().collect(Collectors.toMap(Cookie::getName, cookie -> cookie, (first, second) -> second));
	}

	private static Doui login(String password, String captcha) throws Exception {
		return login(password, captcha, new Session());
	}

	private static Doui login(String password, String captcha, Session session) throws Exception {
		Doui login = new Doui(null, "nac.autenticacao");
		login.getRequest().setServiceInterfaceInstance("nac.login");
		login.getRequest().setPortletSession(session);
		login.processAction("login", null, Map.of("login", new String[] { "nac12345" }, "password", new String[] { password }, "g-recaptcha-response", new String[] { captcha }));
		return login;
	}

	@Test
	void aBrokerOfTheBackEndLogsInWithItsPermissionsAndLogsOut() throws Exception {
		// The embedded key's 512-bit modulus is refused for RS256 (jose4j wants 2048 bits): the
		// login goes on without the nacJSESSIONID token.
		Doui login = login("senha-nac", "token-valido-de-teste");
		assertEquals("main.jsp?lumPageId=NAC.home&isLogin=true", login.getResponse().getRedirect());
		assertEquals(BROKER, cookies(login).get("lumUserId").getValue());
		assertEquals(true, ManagerFactory.getGroupManager().isMember(null, "naconline.auto", BROKER, null));
		assertEquals(false, ManagerFactory.getGroupManager().isMember(null, "naconline.autoFcRecuperacao", BROKER, null));
		assertEquals(true, ManagerFactory.getGroupManager().isMember(null, "Piloto Chat Sinistro", BROKER, null));
		assertEquals("NAC12345", ManagerFactory.getUserManager().get(null, BROKER, null).getMiddleName());

		Doui logout = new Doui("cn=nac12345,ou=corretores,dc=seguradora,dc=example", "nac.autenticacao");
		logout.getRequest().setServiceInterfaceInstance("nac.logout");
		logout.getRequest().setCookies(new Cookie[] { new Cookie("LtpaToken", "ltpa"), new Cookie("nacJSESSIONID", "jwt") });
		logout.processAction("logout", null, Map.of());
		assertEquals("main.jsp?lumPageId=NAC.login", logout.getResponse().getRedirect());
		Map<String, Cookie> expired = cookies(logout);
		assertEquals(0, expired.get("lumUserId").getMaxAge());
		assertEquals(0, expired.get("LtpaToken").getMaxAge());
		assertEquals(0, expired.get("nacJSESSIONID").getMaxAge());
	}

	@Test
	void theLogoutShowsTheLoginBeforeThisSessionsOne() throws Exception {
		Session session = new Session();
		login("senha-nac", "token-valido-de-teste", session);
		login("senha-nac", "token-valido-de-teste", session);
		for (Session of : new Session[] { session, new Session() }) {
			Doui logout = new Doui("cn=nac12345,ou=corretores,dc=seguradora,dc=example", "nac.autenticacao");
			logout.getRequest().setServiceInterfaceInstance("nac.logout");
			logout.getRequest().setPortletSession(of);
			List<ISourceData> rows = ((TabularSource<?>) logout.load("ultimoLogin", null)).getData().getRows();
			assertEquals(1, rows.size());
			assertEquals(of.getAttribute("nac.login.lastLogin"), rows.get(0).get("lastLogin"));
			assertTrue(logout.render(null).contains("<source id=\"ultimoLogin\"><row>"));
		}
		assertTrue(session.getAttribute("nac.login.lastLogin") instanceof Timestamp);
	}

	@Test
	void aWrongPasswordOrAFailedCaptchaIsRefused() throws Exception {
		assertEquals("Falha na autenticação.\nUsuário ou senha inválidos.", assertThrows(PortalException.class, () -> login("errada", "token-valido-de-teste")).getMessage());
		assertEquals("Captcha inválida, tente novamente.", assertThrows(PortalException.class, () -> login("senha-nac", "token-forjado")).getMessage());
	}
}
