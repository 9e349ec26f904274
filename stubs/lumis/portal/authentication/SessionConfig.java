/* Stand-in for the portal server (not here): who the request runs as, and its locale. */
package lumis.portal.authentication;

import java.util.Locale;

public class SessionConfig {
	private static final ThreadLocal<SessionConfig> current = new ThreadLocal<SessionConfig>();
	private final String userId;
	private final Locale locale = new Locale("pt", "BR");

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

	public Locale getLocale() {
		return locale;
	}
}
