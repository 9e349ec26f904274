/* Stand-in for the portal server (not here): users and groups alike. */
package lumis.portal.principal;

import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.util.ITransaction;

public interface IPrincipalManager {
	PrincipalConfig get(SessionConfig sessionConfig, String principalId, ITransaction transaction) throws PortalException;
}
