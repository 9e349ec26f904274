/* Stand-in for the portal server (not here): the portal's own cookies, lumUserId and
 * lumUserSessionId, of the current session. */
package lumis.util;

import java.util.function.Consumer;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lumis.portal.authentication.SessionConfig;
import lumis.portal.serviceinterface.IServiceInterfaceRequest;
import lumis.portal.serviceinterface.IServiceInterfaceResponse;

public class CookieUtil {
	public static void addLumisUserCookies(IServiceInterfaceRequest request, IServiceInterfaceResponse response) {
		SessionConfig sessionConfig = SessionConfig.getCurrentSessionConfig();
		response.addCookie(new Cookie("lumUserId", sessionConfig.getUserId()));
		response.addCookie(new Cookie("lumUserSessionId", sessionConfig.getUserSessionId()));
	}

	public static void deleteLumisStandardCookies(IServiceInterfaceRequest request, IServiceInterfaceResponse response) {
		deleteLumisStandardCookies(response::addCookie);
	}

	public static void deleteLumisStandardCookies(HttpServletRequest request, HttpServletResponse response) {
		deleteLumisStandardCookies(response::addCookie);
	}

	private static void deleteLumisStandardCookies(Consumer<Cookie> response) {
		for (String name : new String[] { "lumUserId", "lumUserSessionId" }) {
			Cookie cookie = new Cookie(name, "");
			cookie.setMaxAge(0);
			response.accept(cookie);
		}
	}
}
