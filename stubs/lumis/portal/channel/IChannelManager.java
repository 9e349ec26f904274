/* Stand-in for the portal server (not here): the channels (site sections). */
package lumis.portal.channel;

import java.util.List;

import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.util.ITransaction;

public interface IChannelManager {
	ChannelConfig get(SessionConfig sessionConfig, String channelId, ITransaction transaction) throws PortalException;

	void update(SessionConfig sessionConfig, ChannelConfig channelConfig, ITransaction transaction) throws PortalException;

	void clearCache(SessionConfig sessionConfig, String channelId, ITransaction transaction) throws PortalException;

	/** The names of the channels from the root down to this one (the root left out unless asked). */
	List<String> getPathNames(SessionConfig sessionConfig, String channelId, boolean includeRoot, ITransaction transaction) throws PortalException;

	/** The channel's friendly path: its and its ancestors' names, lower-case, joined by "/". */
	String getFriendlyPath(SessionConfig sessionConfig, String channelId, ITransaction transaction) throws PortalException;

	/** The meta tags of the channel and its ancestors, nearest first. */
	List<String> getMetaTagIdsRecursively(SessionConfig sessionConfig, String channelId, ITransaction transaction) throws PortalException;
}
