/* Stand-in for the portal server (not here): the portal's users. */
package lumis.portal.user;

import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.util.ITransaction;

public interface IUserManager {
	UserConfig get(SessionConfig sessionConfig, String userId, ITransaction transaction) throws PortalException;
}
