/* Stand-in for the portal server (not here): the channels (site sections). */
package lumis.portal.channel;

import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.util.ITransaction;

public interface IChannelManager {
	ChannelConfig get(SessionConfig sessionConfig, String channelId, ITransaction transaction) throws PortalException;
}
