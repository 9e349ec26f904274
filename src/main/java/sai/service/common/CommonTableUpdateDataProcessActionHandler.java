/*
 * Updates a table content item and, when an earlier handler in the same request asked for it,
 * moves the item into a configured workflow state. The doChange flag and finalState are read from
 * request attributes at init. While doChange is set, both getParameter overloads hide the
 * transition and assigned-to parameters by returning null. processAction changes the state under
 * an impersonated session before the normal update runs.
 */
package sai.service.common;

import lumis.content.ContentManagerFactory;
import lumis.content.core.ContentVersion;
import lumis.content.table.ContentTableUpdateDataProcessActionHandler;
import lumis.content.workflow.IWorkflowManager;
import lumis.doui.processaction.ProcessActionContainer;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.manager.ManagerFactory;

import org.w3c.dom.Node;

public class CommonTableUpdateDataProcessActionHandler extends ContentTableUpdateDataProcessActionHandler {
	private boolean doChange = false;
	private String finalState = null;
	
	@Override
	public void init(Node processActionNode, ProcessActionContainer processActionContainer) throws PortalException {
		super.init(processActionNode, processActionContainer);
		
		// Only a Boolean attribute is accepted; a missing or differently typed value leaves
		// doChange false.
		Object objDoChange = this.douiContext.getRequest().getAttribute("commonProcessActionHandler.doChange"); 
		if (objDoChange != null && objDoChange instanceof Boolean){
			Boolean objDoChangeValue = (Boolean)objDoChange;			
			this.doChange = objDoChangeValue;
		}

		// When this attribute is missing or not a String, finalState stays null and that null is
		// passed on to executeAction.
		Object objFinalState = this.douiContext.getRequest().getAttribute("commonProcessActionHandler.finalState"); 
		if (objFinalState != null && objFinalState instanceof String){
			this.finalState = (String)objFinalState;
		}
		
	}
	
	
	public <T> T getParameter(String name, Class<T> expectedClass) throws PortalException {
		// Only these two workflow parameters are hidden, and only while doChange is true; every
		// other name goes to the superclass.
		if (this.doChange && 
			( "lumis.content.workflow.WorkflowController#TRANSITION".equals(name) 
				|| "lumis.content.workflow.WorkflowController#ASSIGNED_TO".equals(name))
			){
			return null;
		}
		
		return super.getParameter(name, expectedClass);
	}
	
	public Object getParameter(String name) {
		if (this.doChange && 
			( "lumis.content.workflow.WorkflowController#TRANSITION".equals(name) 
				|| "lumis.content.workflow.WorkflowController#ASSIGNED_TO".equals(name))
			){
			return null;
		}
		
		return super.getParameter(name);	
	}

	@Override
	public void processAction() throws PortalException {
		// The state change comes before the regular update, so the update runs after the content
		// has been moved.
		if (this.doChange){
			this.changeWorkflowState();
		}
		super.processAction();
	}

	
	private void changeWorkflowState() throws PortalException {
		IWorkflowManager wfManager = ContentManagerFactory.getWorkflowManager();
		SessionConfig sysConfig = ManagerFactory.getAuthenticationManager().impersonate("00000000D00000000000000000000005");
		try {

		// changeWorkflowState runs only when doChange is true, and this override then returns null
		// for ASSIGNED_TO, so assignedTo becomes "keepSameValue". Outside that case, an empty
		// value would map to null.
		String assignedTo = this.getParameter("lumis.content.workflow.WorkflowController#ASSIGNED_TO", String.class);
		if (assignedTo == null){
			assignedTo = "keepSameValue";
		}
		else if ("".equals(assignedTo)){
			assignedTo = null;
		}
		
		ContentVersion version = ContentManagerFactory.getContentManager().getContentVersionByItemId(this.getItemId());
		
		// The action runs under the impersonated session, and endImpersonation is always reached,
		// even when executeAction throws.
		wfManager.executeAction(sysConfig, version.getContentLocale(), this.finalState, assignedTo, this.transaction);
		} finally {
			ManagerFactory.getAuthenticationManager().endImpersonation(sysConfig);
		}
	}
	
	private String getItemId() throws PortalException{
		// The item id is read from the request parameter named by the table's primary key field.
		return (String)this.getParameter(this.primaryKeyFieldId, String.class);
	}

}
