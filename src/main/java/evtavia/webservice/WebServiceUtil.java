/*
 * Helpers used by the service: session-id validation and normalization of empty strings to null.
 */
package evtavia.webservice;

import lumis.portal.AccessDeniedException;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.manager.ManagerFactory;
import lumis.util.ITransaction;

public abstract class WebServiceUtil {
	
	/**
	 * Builds a SessionConfig holding only the id and validates it in the caller's transaction. It
	 * returns that config when valid and throws AccessDeniedException otherwise.
	 */
	public static SessionConfig getSessionConfig(String sessionId,
			ITransaction transaction) throws PortalException {
		SessionConfig sessionConfig = new SessionConfig();
		sessionConfig.setUserSessionId(sessionId);
		if (ManagerFactory.getAuthenticationManager().validateSessionId(
				sessionConfig, transaction)) {
			return sessionConfig;
		}
		throw new AccessDeniedException();
	}
	
	/**
	 * Both null and "" give null; any other string, including " ", is returned unchanged.
	 */
	public static String zeroLengthToNull(String value) {
		return (value!=null && value.length()!=0) ? value : null;
	}
}
