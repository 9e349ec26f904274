/* Stand-in for the portal server (not here): open sessions of users of the stand-in data file. */
package lumis.standin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lumis.portal.PortalException;
import lumis.portal.authentication.IAuthenticationManager;
import lumis.portal.authentication.SessionConfig;
import lumis.util.ITransaction;

public class AuthenticationManager implements IAuthenticationManager {
	private static final Map<String, String> sessions = new ConcurrentHashMap<String, String>();

	/** Opens a session for the user. */
	public SessionConfig login(String userId) {
		SessionConfig sessionConfig = new SessionConfig(userId);
		sessionConfig.setUserSessionId(ContentManager.newId());
		sessions.put(sessionConfig.getUserSessionId(), userId);
		return sessionConfig;
	}

	/** Who a request runs as: user=LOGIN (a user of the stand-in data file), else the portal session
	 * its lumUserSessionId cookie names while that session is open (as a login left it), else a guest. */
	public static SessionConfig of(javax.servlet.http.HttpServletRequest request) throws PortalException {
		String sessionId = lumis.util.CookieUtil.getCookie(request, "lumUserSessionId");
		if (request.getParameter("user") == null && sessionId != null && sessions.containsKey(sessionId)) {
			SessionConfig sessionConfig = new SessionConfig(sessions.get(sessionId));
			sessionConfig.setUserSessionId(sessionId);
			return sessionConfig;
		}
		return loginAs(request.getParameter("user"));
	}

	/** Opens a session for the user with that login (a user of the stand-in data file; a guest when null). */
	public static SessionConfig loginAs(String login) throws PortalException {
		return new AuthenticationManager().login(PortalState.get().find("user", "login", login == null ? "guest" : login).getAttribute("id"));
	}

	public SessionConfig impersonate(String userId) throws PortalException {
		PortalState.get().find("user", userId);
		return login(userId);
	}

	public void endImpersonation(SessionConfig sessionConfig) {
		if (sessionConfig.getUserSessionId() != null)
			sessions.remove(sessionConfig.getUserSessionId());
	}

	public boolean validateSessionId(SessionConfig sessionConfig, ITransaction transaction) {
		String userId = sessionConfig.getUserSessionId() == null ? null : sessions.get(sessionConfig.getUserSessionId());
		if (userId != null)
			sessionConfig.setUserId(userId);
		return userId != null;
	}

	/** The user's password is the data file's password attribute. */
	public SessionConfig login(String login, String password, ITransaction transaction) throws PortalException {
		org.w3c.dom.Element user;
		try {
			user = PortalState.get().find("user", "login", login);
		} catch (lumis.portal.PortalObjectNotFoundException e) {
			return null;
		}
		if (password == null || !password.equals(user.getAttribute("password")))
			return null;
		return loginUser(user.getAttribute("id"), transaction);
	}

	public SessionConfig loginUser(String userId, ITransaction transaction) throws PortalException {
		PortalState.get().find("user", userId);
		SessionConfig sessionConfig = SessionConfig.getCurrentSessionConfig();
		if (sessionConfig == null)
			SessionConfig.setCurrentSessionConfig(sessionConfig = new SessionConfig());
		// a session that is already this user's stays the one its cookies name
		if (sessionConfig.getUserSessionId() != null && userId.equals(sessions.get(sessionConfig.getUserSessionId())))
			return sessionConfig;
		endImpersonation(sessionConfig);
		SessionConfig session = login(userId);
		sessionConfig.setUserId(session.getUserId());
		sessionConfig.setUserSessionId(session.getUserSessionId());
		return sessionConfig;
	}

	public void logoutUser(SessionConfig sessionConfig, ITransaction transaction) {
		if (sessionConfig.getUserSessionId() != null)
			endImpersonation(sessionConfig);
		SessionConfig.setCurrentSessionConfig(null);
	}
}
