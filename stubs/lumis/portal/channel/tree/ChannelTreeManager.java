/* Stand-in for the portal server (not here): the channel tree of the stand-in data file, as the
 * session's user may view it (a channel's viewGroup, see ChannelAclManager). A template="true"
 * channel is marked isT, a hidden="true" page isH. */
package lumis.portal.channel.tree;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.standin.PortalState;
import lumis.util.ITransaction;
import lumis.util.XmlUtil;

public class ChannelTreeManager implements IChannelTreeManager {
	public String getChildrenData(SessionConfig sessionConfig, PageProvider pageProvider, String channelId, int x, int y, int z, int w, ITransaction transaction) throws PortalException {
		Element channel = PortalState.get().find("channel", channelId);
		StringBuilder xml = new StringBuilder("<treeData><cs>");
		for (Node child : XmlUtil.selectNodes("channel", channel))
			if (lumis.portal.manager.ManagerFactory.getChannelAclManager().checkPermission(sessionConfig, ((Element) child).getAttribute("id"), lumis.portal.channel.acl.ChannelPermissions.VIEW_PAGE, transaction))
				xml.append("<c>").append(item((Element) child, "template", "isT")).append("</c>");
		xml.append("</cs><ps>");
		if (pageProvider != null)
			for (Node child : XmlUtil.selectNodes("page", channel))
				xml.append("<p>").append(item((Element) child, "hidden", "isH")).append("</p>");
		return xml.append("</ps></treeData>").toString();
	}

	private static String item(Element element, String flag, String tag) {
		return "<id>" + lumis.util.XmlUtil.encodeXml(element.getAttribute("id")) + "</id><n>" + lumis.util.XmlUtil.encodeXml(element.getAttribute("name")) + "</n><" + tag + ">"
				+ ("true".equals(element.getAttribute(flag)) ? "1" : "0") + "</" + tag + ">";
	}
}
