/* Stand-in for the portal server (not here): a workflow's own class, told of each transition before
 * it takes effect. */
package lumis.content.workflow;

import lumis.content.core.ContentLocale;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.util.ITransaction;

public interface IWorkflowActionHandler {
	void preProcessAction(SessionConfig sessionConfig, ContentLocale contentLocale, WorkflowTransitionConfig transition, ContentWorkflowMetaData newWorkflowMetaData, ITransaction transaction)
			throws PortalException;
}
