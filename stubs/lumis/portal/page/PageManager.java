/* Stand-in for the portal server (not here): pages of the stand-in data file. */
package lumis.portal.page;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import lumis.portal.PortalException;
import lumis.portal.PortalObjectNotFoundException;
import lumis.portal.authentication.SessionConfig;
import lumis.standin.PortalState;
import lumis.util.ITransaction;
import lumis.util.XmlUtil;

public class PageManager {
	public PageConfig get(SessionConfig sessionConfig, String pageId, ITransaction transaction) throws PortalException {
		return new PageConfig(PortalState.get().find("page", pageId));
	}

	/** The page's path: its channels' friendly path and its own name. */
	public String getPath(SessionConfig sessionConfig, String pageId, ITransaction transaction) throws PortalException {
		PageConfig page = new PageConfig(PortalState.get().find("page", pageId));
		return "/" + new lumis.standin.ChannelManager().getFriendlyPath(sessionConfig, page.getChannelId(), transaction) + "/" + page.getName().toLowerCase();
	}

	/** The first page of the channel, else of its first sub-channel that has one. */
	public PageConfig getFirstPageByChannelIdRecursively(SessionConfig sessionConfig, String channelId, ITransaction transaction) throws PortalException {
		Node page = XmlUtil.selectSingleNode(".//page", PortalState.get().find("channel", channelId));
		if (page == null)
			throw new PortalObjectNotFoundException("page of channel " + channelId);
		return new PageConfig((Element) page);
	}

	/** The ids of the page's channels, from the top channel down to the page's own. */
	public java.util.List<String> getParentPathIds(SessionConfig sessionConfig, String pageId, ITransaction transaction) throws PortalException {
		java.util.List<String> ids = new java.util.ArrayList<String>();
		for (Node node = PortalState.get().find("page", pageId).getParentNode(); node instanceof Element && node.getNodeName().equals("channel"); node = node.getParentNode())
			ids.add(0, ((Element) node).getAttribute("id"));
		return ids;
	}

	/** The name set on the config is already the data file's (the config holds its element); the
	 * portal's observers hear of the change. */
	public void update(SessionConfig sessionConfig, PageConfig pageConfig, ITransaction transaction) throws PortalException {
		lumis.portal.manager.ManagerFactory.getPortalEventManager().notifyObservers(new lumis.portal.event.persistence.PersistenceEvent(lumis.portal.event.PortalEventOperationType.UPDATE, sessionConfig, java.util.List.<Object> of(pageConfig), transaction));
	}

	/** The page's layout type: its layoutType attribute in the stand-in data file, 0 (the default layout) when absent. */
	public int getLayoutType(SessionConfig sessionConfig, PageConfig pageConfig, ITransaction transaction) throws PortalException {
		String type = PortalState.get().find("page", pageConfig.getId()).getAttribute("layoutType");
		return type.isEmpty() ? 0 : Integer.parseInt(type);
	}
}
