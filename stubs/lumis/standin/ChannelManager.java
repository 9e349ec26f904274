/* Stand-in for the portal server (not here): channels as the stand-in data file nests them. */
package lumis.standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.channel.ChannelConfig;
import lumis.portal.channel.IChannelManager;
import lumis.util.ITransaction;
import lumis.util.XmlUtil;

public class ChannelManager implements IChannelManager {
	public ChannelConfig get(SessionConfig sessionConfig, String channelId, ITransaction transaction) throws PortalException {
		return new ChannelConfig(PortalState.get().find("channel", channelId));
	}

	/** The name set on the config is already the data file's (the config holds its element); the
	 * portal's observers hear of the change. */
	public void update(SessionConfig sessionConfig, ChannelConfig channelConfig, ITransaction transaction) throws PortalException {
		lumis.portal.manager.ManagerFactory.getPortalEventManager().notifyObservers(new lumis.portal.event.persistence.PersistenceEvent(lumis.portal.event.PortalEventOperationType.UPDATE, sessionConfig, List.<Object> of(channelConfig), transaction));
	}

	public void clearCache(SessionConfig sessionConfig, String channelId, ITransaction transaction) {
	}

	private static List<Element> path(String channelId) throws PortalException {
		List<Element> path = new ArrayList<Element>();
		for (Node node = PortalState.get().find("channel", channelId); node instanceof Element && node.getNodeName().equals("channel"); node = node.getParentNode())
			path.add(0, (Element) node);
		return path;
	}

	public List<String> getPathNames(SessionConfig sessionConfig, String channelId, boolean includeRoot, ITransaction transaction) throws PortalException {
		List<String> names = new ArrayList<String>();
		for (Element channel : path(channelId))
			names.add(channel.getAttribute("name"));
		return includeRoot || names.isEmpty() ? names : names.subList(1, names.size());
	}

	public String getFriendlyPath(SessionConfig sessionConfig, String channelId, ITransaction transaction) throws PortalException {
		return String.join("/", getPathNames(sessionConfig, channelId, true, transaction)).toLowerCase();
	}

	public List<String> getMetaTagIdsRecursively(SessionConfig sessionConfig, String channelId, ITransaction transaction) throws PortalException {
		List<Element> path = path(channelId);
		Collections.reverse(path);
		List<String> ids = new ArrayList<String>();
		for (Element channel : path)
			for (Node metaTag : XmlUtil.selectNodes("metaTag", channel))
				ids.add(((Element) metaTag).getAttribute("id"));
		return ids;
	}
}
