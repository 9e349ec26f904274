/* Stand-in for the portal server's content workflow: a service instance's workflow is the file its
 * workflow attribute names (stand-in data file); a transition tells the workflow's actionHandler,
 * then moves the locale to the final state (publishing its active version when that state is
 * published, withdrawing what was published when it leaves a published state), and the portal's
 * observers hear of the locale's change. An assignee "keepSameValue"
 * keeps the current one. */
package lumis.standin;

import java.util.Collection;

import lumis.content.core.ContentLocale;
import lumis.content.workflow.ContentWorkflowMetaData;
import lumis.content.workflow.IWorkflowActionHandler;
import lumis.content.workflow.IWorkflowManager;
import lumis.content.workflow.WorkflowConfig;
import lumis.content.workflow.WorkflowStateConfig;
import lumis.content.workflow.WorkflowTransitionConfig;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.dao.hibernate.ITransactionHibernate;
import lumis.util.ITransaction;

public class WorkflowManager implements IWorkflowManager {
	public WorkflowConfig getServiceInstanceWorkflow(SessionConfig sessionConfig, String serviceInstanceId, ITransaction transaction) throws PortalException {
		String path = PortalState.get().find("serviceInstance", serviceInstanceId).getAttribute("workflow");
		return path.isEmpty() ? null : new WorkflowConfig(path);
	}

	public ContentWorkflowMetaData getContentWorkflowMetaData(SessionConfig sessionConfig, ContentLocale contentLocale, ITransaction transaction) throws PortalException {
		WorkflowConfig workflow = getServiceInstanceWorkflow(sessionConfig, contentLocale.getContent().getServiceInstanceId(), transaction);
		if (workflow == null)
			return null;
		String stateId = contentLocale.getWorkflowStateId() != null ? contentLocale.getWorkflowStateId() : workflow.getInitialState().getId();
		return new ContentWorkflowMetaData(stateId, contentLocale.getAssignedTo());
	}

	public WorkflowStateConfig getState(SessionConfig sessionConfig, String workflowId, String stateId, ITransaction transaction) throws PortalException {
		for (String path : PortalState.get().workflows())
			if (new WorkflowConfig(path).getId().equals(workflowId))
				return new WorkflowConfig(path).getState(stateId);
		throw new PortalException("no workflow " + workflowId);
	}

	public Collection<String> getPossibleAssignedTo(SessionConfig sessionConfig, String serviceInstanceId, WorkflowStateConfig state, ITransaction transaction) throws PortalException {
		return state.getAssignTo();
	}

	public void executeAction(SessionConfig sessionConfig, ContentLocale contentLocale, String transitionId, String assignedTo, ITransaction transaction) throws PortalException {
		WorkflowConfig workflow = getServiceInstanceWorkflow(sessionConfig, contentLocale.getContent().getServiceInstanceId(), transaction);
		WorkflowTransitionConfig transition = workflow.getTransition(transitionId);
		if ("keepSameValue".equals(assignedTo))
			assignedTo = contentLocale.getAssignedTo();
		ContentWorkflowMetaData next = new ContentWorkflowMetaData(transition.getFinalStateId(), assignedTo);
		boolean wasPublished = workflow.getState(getContentWorkflowMetaData(sessionConfig, contentLocale, transaction).getStateId()).isPublished();
		String handler = ((org.w3c.dom.Element) workflow.getDefinitionXmlNode()).getAttribute("actionHandler");
		if (!handler.isEmpty())
			((IWorkflowActionHandler) Doui.create(handler)).preProcessAction(sessionConfig, contentLocale, transition, next, transaction);
		contentLocale.setWorkflowStateId(transition.getFinalStateId());
		contentLocale.setAssignedTo(assignedTo);
		if (workflow.getState(transition.getFinalStateId()).isPublished())
			contentLocale.setPublishedVersion(contentLocale.getActiveVersion());
		else if (wasPublished)
			contentLocale.setPublishedVersion(null);
		org.hibernate.Session session = ((ITransactionHibernate) transaction).getSession();
		session.saveOrUpdate(contentLocale);
		for (lumis.content.core.ContentVersion version : contentLocale.getVersions())
			for (lumis.content.core.ContentPublication publication : version.getPublications())
				session.saveOrUpdate(publication);
		session.flush();
		lumis.portal.manager.ManagerFactory.getPortalEventManager().notifyObservers(new lumis.portal.event.persistence.PersistenceEvent(lumis.portal.event.PortalEventOperationType.UPDATE, sessionConfig, java.util.List.<Object> of(contentLocale), transaction));
	}
}
