/* Stand-in for the portal server (not here): groups of users. */
package lumis.portal.group;

import java.util.Collection;

import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.util.ITransaction;

public interface IGroupManager {
	/** The ids of the group's members (<member userId=""/> of a <group> in the stand-in data file; a
	 * <member groupId=""/>'s own members when recursive). */
	Collection<String> getMembers(SessionConfig sessionConfig, String groupId, int memberType, boolean recursive, ITransaction transaction) throws PortalException;

	default boolean isMember(SessionConfig sessionConfig, String groupId, String principalId, ITransaction transaction) throws PortalException {
		return getMembers(sessionConfig, groupId, 0, true, transaction).contains(principalId);
	}

	/** The groups whose members include the user (direct memberships only). */
	default Collection<String> getMemberGroups(SessionConfig sessionConfig, String principalId, boolean recursive, ITransaction transaction) throws PortalException {
		Collection<String> groups = new java.util.ArrayList<String>();
		for (org.w3c.dom.Node group : lumis.util.XmlUtil.selectNodes("//group[member/@userId='" + principalId.replace("'", "") + "']", lumis.standin.PortalState.get().document()))
			groups.add(((org.w3c.dom.Element) group).getAttribute("id"));
		return groups;
	}

	/** The ids of all the groups. */
	default Collection<String> getIds(SessionConfig sessionConfig, ITransaction transaction) throws PortalException {
		Collection<String> groups = new java.util.ArrayList<String>();
		for (org.w3c.dom.Node group : lumis.util.XmlUtil.selectNodes("//group", lumis.standin.PortalState.get().document()))
			groups.add(((org.w3c.dom.Element) group).getAttribute("id"));
		return groups;
	}

	/** Adds a <member userId=""/> to the group in memory. */
	default void addMember(SessionConfig sessionConfig, String groupId, String principalId, ITransaction transaction) throws PortalException {
		org.w3c.dom.Element group = lumis.standin.PortalState.get().find("group", groupId);
		org.w3c.dom.Element member = group.getOwnerDocument().createElement("member");
		member.setAttribute("userId", principalId);
		group.appendChild(member);
	}

	default void deleteMember(SessionConfig sessionConfig, String groupId, String principalId, ITransaction transaction) throws PortalException {
		for (org.w3c.dom.Node member : lumis.util.XmlUtil.selectNodes("member[@userId='" + principalId + "']", lumis.standin.PortalState.get().find("group", groupId)))
			member.getParentNode().removeChild(member);
	}

	default void deleteAllMembers(SessionConfig sessionConfig, String groupId, ITransaction transaction) throws PortalException {
		for (org.w3c.dom.Node member : lumis.util.XmlUtil.selectNodes("member", lumis.standin.PortalState.get().find("group", groupId)))
			member.getParentNode().removeChild(member);
	}

	default GroupConfig get(SessionConfig sessionConfig, String groupId, ITransaction transaction) throws PortalException {
		return new GroupConfig(lumis.standin.PortalState.get().find("group", groupId));
	}

	/** The channel's local groups: those whose alias starts with the channel's local group prefix and a dot. */
	default Collection<GroupConfig> getByChannelId(SessionConfig sessionConfig, String channelId, ITransaction transaction) throws PortalException {
		String prefix = lumis.portal.manager.ManagerFactory.getChannelManager().get(sessionConfig, channelId, transaction).getLocalGroupPrefix() + ".";
		Collection<GroupConfig> groups = new java.util.ArrayList<GroupConfig>();
		for (org.w3c.dom.Node group : lumis.util.XmlUtil.selectNodes("//group", lumis.standin.PortalState.get().document()))
			if (((org.w3c.dom.Element) group).getAttribute("id").startsWith(prefix))
				groups.add(new GroupConfig((org.w3c.dom.Element) group));
		return groups;
	}
}
