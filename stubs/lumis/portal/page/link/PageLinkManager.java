/* Stand-in for the portal server (not here): page links of the stand-in data file. */
package lumis.portal.page.link;

import java.util.ArrayList;
import java.util.Collection;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.standin.PortalState;
import lumis.util.ITransaction;
import lumis.util.XmlUtil;

public class PageLinkManager {
	public Collection<String> getByPageId(SessionConfig sessionConfig, String pageId, ITransaction transaction) throws PortalException {
		Collection<String> ids = new ArrayList<String>();
		for (Node link : XmlUtil.selectNodes("//pageLink[@pageId='" + pageId + "']", PortalState.get().document()))
			ids.add(((Element) link).getAttribute("id"));
		return ids;
	}

	public PageLinkConfig get(SessionConfig sessionConfig, String pageLinkId, ITransaction transaction) throws PortalException {
		return new PageLinkConfig(PortalState.get().find("pageLink", pageLinkId));
	}

	/** The link of that type to the first page of the channel that has one, parents searched (the stand-in serves one website). */
	public PageLinkConfig getByTypeWebsiteAndChannelId(SessionConfig sessionConfig, int type, String website, String channelId, ITransaction transaction) throws PortalException {
		for (Element channel = PortalState.get().find("channel", channelId); channel != null; channel = channel.getParentNode() instanceof Element ? (Element) channel.getParentNode() : null) {
			Node[] links = XmlUtil.selectNodes("page/pageLink[@type='" + type + "']", channel);
			if (links.length > 0)
				return new PageLinkConfig((Element) links[0]);
		}
		throw new lumis.portal.PortalObjectNotFoundException("No page link of type " + type + " in channel " + channelId);
	}
}
