/* Stand-in for the portal server (not here): users of the stand-in data file. */
package lumis.standin;

import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.user.IUserManager;
import lumis.portal.user.UserConfig;
import lumis.util.ITransaction;

public class UserManager implements IUserManager {
	public UserConfig get(SessionConfig sessionConfig, String userId, ITransaction transaction) throws PortalException {
		return new UserConfig(PortalState.get().find("user", userId));
	}
}
