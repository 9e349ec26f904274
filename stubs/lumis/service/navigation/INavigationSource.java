/* Stand-in for the portal server (not here): a menu item's own source in the portal's navigation
 * service, which adds the item's row (name, link...) to the menu's data, or leaves it out. */
package lumis.service.navigation;

import org.w3c.dom.Node;

import lumis.doui.DouiContext;
import lumis.doui.source.ISourceData;
import lumis.portal.PortalException;

public interface INavigationSource {
	void setNavigationData(DouiContext douiContext, ISourceData row, Node dataNode) throws PortalException;
}
