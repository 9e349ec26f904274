/* Stand-in for the portal server (not here): adds the row like TableAddDataProcessActionHandler and
 * makes it a content item published in the current service instance. */
package lumis.content.table;

import lumis.doui.table.TableAddDataProcessActionHandler;
import lumis.portal.PortalException;
import lumis.standin.ContentManager;

public class ContentTableAddDataProcessActionHandler extends TableAddDataProcessActionHandler {
	@Override
	public void processActionWithoutResponse() throws PortalException {
		super.processActionWithoutResponse();
		new ContentManager().addPublishedContent((String) douiContext.getRequest().getAttribute("itemId"), douiContext.getRequest().getServiceInstanceConfig().getId(), sessionConfig.getLocale());
	}
}
