/* Stand-in for the portal server (not here): who the request runs as, its session and locale. */
package lumis.portal.authentication;

import java.util.Locale;

public class SessionConfig {
	private static final ThreadLocal<SessionConfig> current = new ThreadLocal<SessionConfig>();
	private String userId;
	private String userSessionId;
	private Locale locale = new Locale("pt", "BR");

	public SessionConfig() {
	}

	public SessionConfig(String userId) {
		this.userId = userId;
	}

	public static SessionConfig getCurrentSessionConfig() {
		return current.get();
	}

	public static void setCurrentSessionConfig(SessionConfig sessionConfig) {
		current.set(sessionConfig);
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserSessionId() {
		return userSessionId;
	}

	public void setUserSessionId(String userSessionId) {
		this.userSessionId = userSessionId;
	}

	public Locale getLocale() {
		return locale;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	/** The stand-in caches no user's groups. */
	public void clearUserGroupsCache() {
	}
}
