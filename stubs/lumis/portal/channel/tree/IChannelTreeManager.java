/* Stand-in for the portal server (not here): the channel tree's data, as XML. */
package lumis.portal.channel.tree;

import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.util.ITransaction;

public interface IChannelTreeManager {
	/** <treeData><cs><c><id/><n/></c>...</cs><ps><p><id/><n/><isH/></p>...</ps></treeData>: the channel's
	 * sub-channels and (with a page provider) its pages. */
	String getChildrenData(SessionConfig sessionConfig, PageProvider pageProvider, String channelId, int x, int y, int z, int w, ITransaction transaction) throws PortalException;
}
