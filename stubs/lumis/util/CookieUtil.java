/* Stand-in for the portal server (not here): the portal's own cookies, lumUserId and
 * lumUserSessionId, of the current session. */
package lumis.util;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lumis.portal.authentication.SessionConfig;

public class CookieUtil {
	/** The session's cookies, for the whole site (its /portal calls, REST calls and servlets). */
	public static void addLumisUserCookies(HttpServletRequest request, HttpServletResponse response) {
		SessionConfig sessionConfig = SessionConfig.getCurrentSessionConfig();
		setCookie(request, response, "lumUserId", sessionConfig.getUserId());
		setCookie(request, response, "lumUserSessionId", sessionConfig.getUserSessionId());
	}

	public static void deleteLumisStandardCookies(HttpServletRequest request, HttpServletResponse response) {
		for (String name : new String[] { "lumUserId", "lumUserSessionId" })
			deleteCookie(request, response, name);
	}

	/** The value of the request's cookie of that name, or null. */
	public static String getCookie(HttpServletRequest request, String name) {
		if (request.getCookies() != null)
			for (Cookie cookie : request.getCookies())
				if (cookie.getName().equals(name))
					return cookie.getValue();
		return null;
	}

	public static void setCookie(HttpServletRequest request, HttpServletResponse response, String name, String value) {
		Cookie cookie = new Cookie(name, value);
		cookie.setPath("/");
		response.addCookie(cookie);
	}

	public static void deleteCookie(HttpServletRequest request, HttpServletResponse response, String name) {
		Cookie cookie = new Cookie(name, "");
		cookie.setPath("/");
		cookie.setMaxAge(0);
		response.addCookie(cookie);
	}
}
