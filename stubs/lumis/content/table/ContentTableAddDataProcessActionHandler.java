/* Stand-in for the portal server (not here): adds the row like TableAddDataProcessActionHandler and
 * makes it a content item of the source in the current service instance, published there when the
 * instance has no workflow or its workflow's initial state is published (else on approval, see
 * lumis.standin.WorkflowManager); its version's primary name is the field the source's primaryName
 * attribute names. */
package lumis.content.table;

import lumis.content.ContentManagerFactory;
import lumis.content.core.ContentVersion;
import lumis.content.workflow.WorkflowConfig;
import lumis.doui.table.TableAddDataProcessActionHandler;
import lumis.portal.PortalException;
import lumis.standin.ContentManager;

public class ContentTableAddDataProcessActionHandler extends TableAddDataProcessActionHandler {
	@Override
	public void processActionWithoutResponse() throws PortalException {
		super.processActionWithoutResponse();
		String itemId = (String) douiContext.getRequest().getAttribute("itemId");
		String serviceInstanceId = douiContext.getRequest().getServiceInstanceConfig().getId();
		WorkflowConfig workflow = ContentManagerFactory.getWorkflowManager().getServiceInstanceWorkflow(sessionConfig, serviceInstanceId, transaction);
		new ContentManager().addContent(itemId, serviceInstanceId, sessionConfig.getLocale(), workflow == null || workflow.getInitialState().isPublished());
		ContentVersion version = ContentManagerFactory.getContentManager().getContentVersionByItemId(itemId);
		version.getContentLocale().getContent().setSourceId(source.getId());
		String primaryName = source.getDefinitionNode().getAttribute("primaryName");
		if (!primaryName.isEmpty())
			version.setPrimaryName(getParameter(primaryName, String.class));
	}
}
