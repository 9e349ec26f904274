/*
 * Handles a process action whose type attribute is clearCacheAction by deleting every cached menu
 * file. It adds the default response whether or not the cache was cleared.
 */
package saude.service.common.navigation;

import lumis.doui.processaction.ProcessActionHandler;
import lumis.doui.source.Source;
import lumis.portal.PortalException;
import lumis.util.XmlUtil;

public class NavigationCacheProcessAtionHandler extends ProcessActionHandler<Source<?>> {
	private static final String CLEAR_CACHE_ACTION = "clearCacheAction";

	public void processAction() throws PortalException {
		if ("clearCacheAction".equals(XmlUtil.readAttributeString("type", this.processActionNode))) {
			processClearCacheAction();
		}
		addDefaultResponse();
	}

	private void processClearCacheAction() throws PortalException {
		NavigationCacheManager.clearCache();
	}
}
