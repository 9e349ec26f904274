/* Stand-in for the portal server (not here): sessions and impersonation. */
package lumis.portal.authentication;

import lumis.portal.PortalException;
import lumis.util.ITransaction;

public interface IAuthenticationManager {
	SessionConfig impersonate(String userId) throws PortalException;

	void endImpersonation(SessionConfig sessionConfig) throws PortalException;

	/** True when the session id is an open session; its user is then set on the session config. */
	boolean validateSessionId(SessionConfig sessionConfig, ITransaction transaction) throws PortalException;

	/** Logs the current session in as the user of that login and password; null when they do not match. */
	SessionConfig login(String login, String password, ITransaction transaction) throws PortalException;

	/** Opens a session of the user for the current request (its session config gets the user). */
	SessionConfig loginUser(String userId, ITransaction transaction) throws PortalException;

	/** The same by login and password, answering the user session's id (null when they do not match). */
	default String loginUser(String login, String password, ITransaction transaction) throws PortalException {
		SessionConfig sessionConfig = login(login, password, transaction);
		return sessionConfig == null ? null : sessionConfig.getUserSessionId();
	}

	void logoutUser(SessionConfig sessionConfig, ITransaction transaction) throws PortalException;
}
