/* Stand-in for the portal server (not here): the portal's users. */
package lumis.portal.user;

import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.util.ITransaction;

public interface IUserManager {
	UserConfig get(SessionConfig sessionConfig, String userId, ITransaction transaction) throws PortalException;

	/** The id of the user of that login; PortalObjectNotFoundException when there is none. */
	String getUserIdByLogin(SessionConfig sessionConfig, String login, ITransaction transaction) throws PortalException;

	/** Adds the user (a new id when it has none) and answers its id. */
	String add(SessionConfig sessionConfig, UserConfig userConfig, ITransaction transaction) throws PortalException;

	void update(SessionConfig sessionConfig, UserConfig userConfig, ITransaction transaction) throws PortalException;

	void delete(SessionConfig sessionConfig, String userId, ITransaction transaction) throws PortalException;

	void setPassword(SessionConfig sessionConfig, String userId, String password, ITransaction transaction) throws PortalException;
}
