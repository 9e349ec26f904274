/*
 * Contract for navigation sources that append row elements for one configured item to a data node,
 * plus the codes for the source type and for how a link opens.
 */
package nac.service.navigation;

import lumis.doui.DouiContext;
import lumis.doui.source.ISourceData;
import lumis.portal.PortalException;

import org.w3c.dom.Node;

public interface INavigationSource
{
	public static final int NAVIGATION_SOURCE_TYPE_CUSTOM = 0;
	public static final int NAVIGATION_SOURCE_TYPE_LINK = 1;
	public static final int NAVIGATION_SOURCE_TYPE_CHANNELTREE = 2;

	public static final int OPENING_TYPE_SAME_WINDOW = 0;
	public static final int OPENING_TYPE_NEW_WINDOW = 1;
	public static final int OPENING_TYPE_POP_UP = 2;

	public void setNavigationData(DouiContext douiContext, ISourceData row, Node dataNode) throws PortalException;
}
