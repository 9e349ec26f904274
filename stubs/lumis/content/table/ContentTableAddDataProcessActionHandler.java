/* Stand-in for the portal server (not here): adds the row like TableAddDataProcessActionHandler and
 * makes it a content item of the source published in the current service instance; its version's
 * primary name is the field the source's primaryName attribute names. */
package lumis.content.table;

import lumis.content.ContentManagerFactory;
import lumis.content.core.ContentVersion;
import lumis.doui.table.TableAddDataProcessActionHandler;
import lumis.portal.PortalException;
import lumis.standin.ContentManager;

public class ContentTableAddDataProcessActionHandler extends TableAddDataProcessActionHandler {
	@Override
	public void processActionWithoutResponse() throws PortalException {
		super.processActionWithoutResponse();
		String itemId = (String) douiContext.getRequest().getAttribute("itemId");
		new ContentManager().addPublishedContent(itemId, douiContext.getRequest().getServiceInstanceConfig().getId(), sessionConfig.getLocale());
		ContentVersion version = ContentManagerFactory.getContentManager().getContentVersionByItemId(itemId);
		version.getContentLocale().getContent().setSourceId(source.getId());
		String primaryName = source.getDefinitionNode().getAttribute("primaryName");
		if (!primaryName.isEmpty())
			version.setPrimaryName(getParameter(primaryName, String.class));
	}
}
