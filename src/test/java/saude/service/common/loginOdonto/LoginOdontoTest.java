package saude.service.common.loginOdonto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Map;

import javax.portlet.PortletSession;

import org.apache.commons.codec.binary.Base64;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import backend.BackendServer;
import lumis.standin.Doui;

/** The dental portal's single sign-on: code, user, the shifted password and the two values d and e,
 * signed with the MD5 token of the key the code holds (still its placeholder here). */
class LoginOdontoTest {
	private static final String TOKEN_KEY = "<token-private-key>", ENCRYPT_KEY = "<encrypt-key>";

	@BeforeAll
	static void backend() throws Exception {
		BackendServer.start();
	}

	private static Map<String, Object> signOn(Doui doui, String code, String password, String token) throws Exception {
		String c = EncryptManager.encrypt(password, ENCRYPT_KEY);
		if (token == null) {
			String signed = code + "||" + URLEncoder.encode(c, "UTF-8").toUpperCase() + "|20261212|153000|NOVO-OPERADORA-ODONTO";
			token = Base64.encodeBase64String(MessageDigest.getInstance("MD5").digest((signed + "|" + TOKEN_KEY).getBytes())).toUpperCase();
		}
		doui.getRequest().setServiceInterfaceInstance("saude.login.segurado.form");
		Map<String, String[]> fields = Map.of("perfil", new String[] { "segurado" }, "a", new String[] { code }, "c", new String[] { c }, "d", new String[] { "20261212" },
				"e", new String[] { "153000" }, "f", new String[] { token });
		doui.getRequest().setParameters(fields);
		return doui.processAction("loginOdonto", null, fields);
	}

	@Test
	void aSignedRequestLogsTheBeneficiaryInAndAForgedTokenIsShownTheError() throws Exception {
		Doui doui = new Doui(null, "saude.login.segurado");
		signOn(doui, "0012345600", "segredo-1", null);
		assertEquals("segurado:0012345600", doui.getRequest().getPortletSession().getAttribute("saude.login", PortletSession.APPLICATION_SCOPE));
		assertTrue(doui.getResponse().getCookies().stream().anyMatch(cookie -> cookie.getName().equals("saude.webServiceUrlReplacement") && cookie.getValue().equals("true")));
		assertEquals("main.jsp?lumChannelId=SAUDE", doui.getResponse().getRedirect());

		Map<String, Object> forged = signOn(new Doui(null, "saude.login.segurado"), "0012345600", "segredo-1", "AAAA");
		assertTrue(String.valueOf(forged.get("doui_runJavascript")).contains("Erro ao autenticar as informações de login."));
	}
}
