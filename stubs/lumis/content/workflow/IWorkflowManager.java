/* Stand-in for the portal server (not here): contents' workflow. */
package lumis.content.workflow;

import java.util.Collection;

import lumis.content.core.ContentLocale;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.util.ITransaction;

public interface IWorkflowManager {
	/** The locale's workflow state, or null when it is in no workflow. */
	ContentWorkflowMetaData getContentWorkflowMetaData(SessionConfig sessionConfig, ContentLocale contentLocale, ITransaction transaction) throws PortalException;

	/** The service instance's workflow, or null when it has none. */
	WorkflowConfig getServiceInstanceWorkflow(SessionConfig sessionConfig, String serviceInstanceId, ITransaction transaction) throws PortalException;

	WorkflowStateConfig getState(SessionConfig sessionConfig, String workflowId, String stateId, ITransaction transaction) throws PortalException;

	Collection<String> getPossibleAssignedTo(SessionConfig sessionConfig, String serviceInstanceId, WorkflowStateConfig state, ITransaction transaction) throws PortalException;

	/** Takes the locale through the transition "state id.transition id", assigning it to the principal. */
	void executeAction(SessionConfig sessionConfig, ContentLocale contentLocale, String transitionId, String assignedTo, ITransaction transaction) throws PortalException;
}
