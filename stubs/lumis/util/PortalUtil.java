/* Stand-in for the portal server (not here): portal helpers. */
package lumis.util;

import lumis.standin.ContentManager;

public class PortalUtil {
	/** A new 32-character id, as the portal's keys are. */
	public static String generateNewGuid() {
		return ContentManager.newId();
	}

	/** The website the request is on: its scheme, host and port (the stand-in serves one website). */
	public static String getWebsite(javax.servlet.http.HttpServletRequest request) {
		return request.getScheme() + "://" + request.getServerName() + ":" + request.getServerPort();
	}

	/** The path the website is served under: the web application's context path, "/" at the root. */
	public static String getWebsiteUri(javax.servlet.http.HttpServletRequest request) {
		String path = request.getContextPath();
		return path == null || path.isEmpty() ? "/" : path;
	}
}
