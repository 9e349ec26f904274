/* Stand-in for the portal server (not here): groups of users. */
package lumis.portal.group;

import java.util.Collection;

import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.util.ITransaction;

public interface IGroupManager {
	/** The ids of the group's members (<member userId=""/> of a <group> in the stand-in data file). */
	Collection<String> getMembers(SessionConfig sessionConfig, String groupId, int memberType, boolean recursive, ITransaction transaction) throws PortalException;
}
