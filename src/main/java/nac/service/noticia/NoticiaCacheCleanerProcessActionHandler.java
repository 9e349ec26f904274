/*
 * Handles a process action that clears cached renders tied to the current service instance.
 * processAction reads the actionType attribute and, only for "clearPagesCacheAction", calls
 * NoticiaManager.clearPageCache and then adds the default response.
 */
package nac.service.noticia;

import lumis.doui.processaction.ProcessActionHandler;
import lumis.doui.source.TabularSource;
import lumis.doui.source.field.ITabularSourceField;
import lumis.portal.PortalException;
import lumis.util.XmlUtil;

/**
 * ProcessAction to trigger the cache cleaning.
 * 
 */
public class NoticiaCacheCleanerProcessActionHandler extends
		ProcessActionHandler<TabularSource<ITabularSourceField>> {
	/**
	 * Identification of this actionType.
	 */
	private static final String CLEAR_PAGES_CACHE_ACTION = "clearPagesCacheAction";

	/**
	 * Main method.
	 */
	public void processAction() throws PortalException {
		String actionType = XmlUtil.readAttributeString("actionType",
				processActionNode);
		// The constant is on the left, so a missing actionType compares false instead of throwing;
		// any other value does nothing, with no response added.
		if (NoticiaCacheCleanerProcessActionHandler.CLEAR_PAGES_CACHE_ACTION
				.equals(actionType)) {
			processClearPagesCacheAction();
		}
	}

	/**
	 * This action execution form.
	 */
	private void processClearPagesCacheAction() throws PortalException {
		// clearPageCache fires render-changed events for the instances sharing this instance's
		// area code, or for every instance of the service when no code is set.
		NoticiaManager.clearPageCache(douiContext.getRequest()
				.getServiceInstanceConfig().getId());

		addDefaultResponse();
	}
}
