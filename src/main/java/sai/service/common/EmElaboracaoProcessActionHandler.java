/*
 * Decides whether the shared handler should force a published item into another workflow state. It
 * loads the item's current state from the primary key parameter, checks whether the service
 * instance's workflow marks that state as published, and compares the submitted transition with a
 * ';'-separated list of expected transitions. It also builds the final transition id from the
 * current state and the finalTransition setting.
 */
package sai.service.common;

import lumis.content.ContentManagerFactory;
import lumis.content.core.ContentLocale;
import lumis.content.workflow.ContentWorkflowMetaData;
import lumis.content.workflow.WorkflowConfig;
import lumis.content.workflow.WorkflowStateConfig;
import lumis.doui.table.TableSource;
import lumis.doui.table.field.ITableSourceField;
import lumis.portal.PortalException;

public class EmElaboracaoProcessActionHandler extends CommonProcessActionHandler {

	@Override
	boolean doChange() throws PortalException {
		
		String currentTransition = (String) getParameter("lumis.content.workflow.WorkflowController#TRANSITION", String.class);
		String expectedTransitions = this.getExpectedTransitionString();
		
		if (expectedTransitions != null && !"".equals(expectedTransitions)){
			// expectedTransition may list several transitions separated by ';'; a published item is
			// forced unless the submitted transition is one of them.
			String[] expectedTransition = expectedTransitions.split("\\;");
			// Example: expectedTransition "a;b" on a published item gives true for a submitted "c"
			// or no transition, and false for "b". isPublished is evaluated first, so the workflow
			// lookups always run.
			return this.isPublished() && (currentTransition == null || !java.util.Arrays.asList(expectedTransition).contains(currentTransition));
		}
		else{
			throw new PortalException("O atributo expectedTransition deve ser configurado no processAction.");
		}
	}

	/**
	 * Returns null when there is no item id or no workflow metadata for the item's locale.
	 */
	private String getCurrentWorkflowState() throws PortalException{
		String itemId = this.getCurrentItemId();
		if (itemId != null && !"".equals(itemId)){
			ContentLocale locale = ContentManagerFactory.getContentManager().getContentVersionByItemId(itemId).getContentLocale();
			ContentWorkflowMetaData contentWorkflowMetaData = ContentManagerFactory.getWorkflowManager().getContentWorkflowMetaData(this.sessionConfig, locale, this.transaction);
			if (contentWorkflowMetaData != null){
				return contentWorkflowMetaData.getStateId();
			}
		}
		
		return null;
	}
	
	private String getCurrentItemId() throws PortalException{
		String pkFieldName = null;
		String pkFieldValue = null;		
		TableSource tbSource = null;
		// The source is cast through Object because its declared generic type is not TableSource;
		// any other source type yields a null id.
		if((Object) source instanceof TableSource)
			tbSource = (TableSource) (Object) source;
		if (tbSource != null){
			pkFieldName = ((ITableSourceField) tbSource.getPrimaryKeyField()).getId();
			if (pkFieldName != null && !"".equals(pkFieldName))
				pkFieldValue = (String)this.getParameter(pkFieldName,String.class);		
		}
		return pkFieldValue;
	}
	
	private boolean isPublished() throws PortalException{
		WorkflowConfig workflowConfig = ContentManagerFactory.getWorkflowManager().getServiceInstanceWorkflow(this.sessionConfig, this.douiContext.getRequest().getServiceInstanceConfig().getId(), this.transaction);
		WorkflowStateConfig workflowStateConfig = ContentManagerFactory.getWorkflowManager().getState(this.sessionConfig, workflowConfig.getId(), this.getCurrentWorkflowState(), this.transaction);
		// When the current state is not found in the workflow, the item counts as not published.
		if (workflowStateConfig != null)
		{
			return workflowStateConfig.isPublished();
		}
		
		return false;
	}
	
	public String getFinalTransitionString() throws PortalException{
		// Example: current state "s1" and finalTransition "t" give "s1.t".
		return this.getCurrentWorkflowState() + "." + this.getActionString("finalTransition");
	}
	
}
