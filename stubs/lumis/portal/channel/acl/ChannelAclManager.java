/* Stand-in for the portal server (not here): who may use a channel. A channel of the stand-in data
 * file with a viewGroup attribute lets only that group's members (and those of its sub-channels'
 * pages) view it; one without lets everyone. */
package lumis.portal.channel.acl;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.manager.ManagerFactory;
import lumis.standin.PortalState;
import lumis.util.ITransaction;

public class ChannelAclManager {
	public boolean checkPermission(SessionConfig sessionConfig, String channelId, String permission, ITransaction transaction) throws PortalException {
		for (Node node = PortalState.get().find("channel", channelId); node instanceof Element && node.getNodeName().equals("channel"); node = node.getParentNode()) {
			String group = ((Element) node).getAttribute("viewGroup");
			if (!group.isEmpty() && !ManagerFactory.getGroupManager().isMember(sessionConfig, group, sessionConfig.getUserId(), transaction))
				return false;
		}
		return true;
	}
}
