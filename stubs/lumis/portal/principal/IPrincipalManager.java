/* Stand-in for the portal server (not here): users and groups alike. */
package lumis.portal.principal;

import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.util.ITransaction;

public interface IPrincipalManager {
	PrincipalConfig get(SessionConfig sessionConfig, String principalId, ITransaction transaction) throws PortalException;

	/** A group by its short id, which is its id in the stand-in data file, or else a user by its
	 * short id, which is its login; PortalObjectNotFoundException when neither is there. */
	default PrincipalConfig getByShortId(SessionConfig sessionConfig, String shortId, ITransaction transaction) throws PortalException {
		try {
			lumis.standin.PortalState.get().find("group", shortId);
			return new PrincipalConfig(shortId, 2);
		} catch (lumis.portal.PortalObjectNotFoundException e) {
			return new PrincipalConfig(lumis.standin.PortalState.get().find("user", "login", shortId).getAttribute("id"), 1);
		}
	}
}
