/*
 * Handles the portal action that empties the navigation menu file cache; any other action type
 * only gets the default response.
 */
package nac.service.navigation;

import lumis.doui.processaction.ProcessActionHandler;
import lumis.doui.source.Source;
import lumis.portal.PortalException;
import lumis.util.XmlUtil;

public class NavigationCacheProcessAtionHandler extends ProcessActionHandler<Source<?>>
{
	private static final String CLEAR_CACHE_ACTION = "clearCacheAction";
	
	public void processAction() throws PortalException
	{
		if (CLEAR_CACHE_ACTION.equals(XmlUtil.readAttributeString("type", processActionNode)))
			processClearCacheAction();

		// Sent for every action type, after the cache has been cleared when that was requested.
		addDefaultResponse();
	}

	private void processClearCacheAction() throws PortalException
	{
		NavigationCacheManager.clearCache();
	}
}
