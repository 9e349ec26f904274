/* Stand-in for the portal server (not here): the portal's own cookies, lumUserId and
 * lumUserSessionId, of the current session. */
package lumis.util;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lumis.portal.authentication.SessionConfig;

public class CookieUtil {
	public static void addLumisUserCookies(HttpServletRequest request, HttpServletResponse response) {
		SessionConfig sessionConfig = SessionConfig.getCurrentSessionConfig();
		response.addCookie(new Cookie("lumUserId", sessionConfig.getUserId()));
		response.addCookie(new Cookie("lumUserSessionId", sessionConfig.getUserSessionId()));
	}

	public static void deleteLumisStandardCookies(HttpServletRequest request, HttpServletResponse response) {
		for (String name : new String[] { "lumUserId", "lumUserSessionId" }) {
			Cookie cookie = new Cookie(name, "");
			cookie.setMaxAge(0);
			response.addCookie(cookie);
		}
	}
}
