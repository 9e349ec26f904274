/*
 * Adds or removes a portal user for a login when every condition declared in the control
 * definition holds. init parses each userChangeCondition element into a condition object: a
 * parameter present or equal, read from the request or from a tabular source, the negations of
 * those, or a tabular source being empty or not. init also reads the action and the optional login
 * source id. setRenderData then finds the login and evaluates the conditions in declared order.
 * Only if all are satisfied and a login was found does it call GerenciadorPermissoesManager to add
 * or remove the user.
 */
package nac.service.gerenciadorpermissoes;

import java.util.ArrayList;
import java.util.List;

import lumis.doui.control.Control;
import lumis.doui.control.ControlContainer;
import lumis.doui.control.ControlException;
import lumis.doui.control.IControl;
import lumis.doui.source.Source;
import lumis.doui.source.TabularSource;
import lumis.portal.PortalException;
import lumis.util.XmlUtil;

import org.w3c.dom.Node;

public class GerenciadorPermissoesLumisUserControl extends Control {
	
	/**
	 * These are the only two action values init accepts.
	 */
	private static final String DO_ADD_USER_ACTION = "addUser";
	private static final String DO_REMOVE_USER_ACTION = "remUser";
	
	/**
	 * Filled once by init in the order of the definition elements, then combined with AND in
	 * setRenderData.
	 */
	private List<IGPDoUserChangesCondition> conditions;
	/**
	 * Set during setRenderData; if no login is found there, the field keeps its earlier value,
	 * which is null right after init.
	 */
	private String userLogin;
	private String action;
	private String sourceId;
	
	/**
	 * The implementations are inner classes, so they read the request and sources from this
	 * control's douiContext at the time they are evaluated.
	 */
	private interface IGPDoUserChangesCondition {

		public boolean satisfied() throws PortalException;
		
	}

	private class GPDoUserChangesPresentParameterCondition implements IGPDoUserChangesCondition{
		
		/**
		 * Values for from; init maps source="request" to FROM_REQUEST and source="source" to
		 * FROM_SOURCE.
		 */
		public static final int FROM_SOURCE = 0;
		public static final int FROM_REQUEST = 1;
		
		private final String parameterName;
		private final int from;
		private final String sourceId;
		
		public GPDoUserChangesPresentParameterCondition(
				String parameterName,
				int from,
				String sourceId) {
						
			this.parameterName = parameterName;
			this.from = from;
			this.sourceId = sourceId;
			
		}
		
		@Override
		public boolean satisfied() throws PortalException {
				
			// When reading from the request, present means the parameter has a non-empty value.
			if (from == FROM_REQUEST && douiContext.getRequest().getParameter(parameterName) != null && !douiContext.getRequest().getParameter(parameterName).equals("")){
				return true;
			}
			// When reading from a source, a missing or non-tabular source counts as not present
			// instead of failing.
			if (from == FROM_SOURCE && sourceId != null && !"".equals(sourceId)){
				Source<?> s = douiContext.getSourceContainer().getSourceById(sourceId);
				if (s == null){
					return false;
				}
				if (!(s instanceof TabularSource)){
					return false;
				}
				// Present means the source data returns a non-null value for parameterName.
				return ((TabularSource)s).getData().get(parameterName)!=null;
			}
			
			return false;
		}
		
	}
	
	private class GPDoUserChangesNotPresentParameterCondition extends GPDoUserChangesPresentParameterCondition{

		public GPDoUserChangesNotPresentParameterCondition(
				String parameterName, int from, String sourceId) {
			super(parameterName, from, sourceId);
		}
		
		@Override
		public boolean satisfied() throws PortalException {
			// Negates the whole result, so a missing or non-tabular source makes notPresent true.
			return !super.satisfied();
		}
		
	}
	
	private class GPDoUserChangesEqualsParameterCondition implements IGPDoUserChangesCondition{
		
		public static final int FROM_SOURCE = 0;
		public static final int FROM_REQUEST = 1;
		
		private final String parameterName;
		private final String parameterValue;
		private final int from;
		private final String sourceId;
		
		public GPDoUserChangesEqualsParameterCondition(
				String parameterName,
				String parameterValue, 
				int from,
				String sourceId) {
						
			this.parameterName = parameterName;
			this.parameterValue = parameterValue;
			this.from = from;
			this.sourceId = sourceId;
			
		}
		
		@Override
		public boolean satisfied() throws PortalException {
			
			// init rejects an empty parameterValue, so a missing request parameter gives false;
			// the match is exact, so parameterValue "1" matches x=1 but not x=01.
			if (from == FROM_REQUEST && parameterValue.equals(douiContext.getRequest().getParameter(parameterName))){
				return true;
			}
			if (from == FROM_SOURCE && sourceId != null && !"".equals(sourceId)){
				Source<?> s = douiContext.getSourceContainer().getSourceById(sourceId);
				if (s == null){
					return false;
				}
				if (!(s instanceof TabularSource)){
					return false;
				}
				return parameterValue.equals(((TabularSource)s).getData().get(parameterName));
			}
			
			return false;
		}
		
	}
	
	private class GPDoUserChangesNotEqualsParameterCondition extends GPDoUserChangesEqualsParameterCondition{

		public GPDoUserChangesNotEqualsParameterCondition(
				String parameterName, String parameterValue, int from, String sourceId) {
			super(parameterName, parameterValue, from, sourceId);
		}
		
		@Override
		public boolean satisfied() throws PortalException {
			// Negates everything, so a missing request parameter or a missing source counts as not
			// equal.
			return !super.satisfied();
		}
		
	}

	private class GPDoUserChangesTabularSourceEmptyCondition implements IGPDoUserChangesCondition{

		private final String sourceId;

		public GPDoUserChangesTabularSourceEmptyCondition(String tabularSourceId) {
			this.sourceId = tabularSourceId;
		}

		
		@Override
		public boolean satisfied() throws PortalException {
						
			Source<?> s = douiContext.getSourceContainer().getSourceById(sourceId);
			if (s == null){
				// Unlike the parameter conditions, a missing or non-tabular source here is an
				// error rather than false.
				throw new PortalException("Couldn't find the source " + sourceId);
			}
			
			if (!(s instanceof TabularSource)){
				throw new PortalException("Source " + sourceId + " isn't a TabularSource.");
			}
			
			return ((TabularSource)s).getData().isEmpty();
			
		}
		
	}

	private class GPDoUserChangesTabularSourceNotEmptyCondition extends GPDoUserChangesTabularSourceEmptyCondition{

		public GPDoUserChangesTabularSourceNotEmptyCondition(
				String tabularSourceId) {
			super(tabularSourceId);
		}
		
		@Override
		public boolean satisfied() throws lumis.portal.PortalException {
			return !super.satisfied();
		}
		
	}
	
	@Override
	public void init(Node controlDefinitionNode,
			ControlContainer controlContainer, IControl parentControl)
			throws lumis.portal.PortalException {
		
		super.init(controlDefinitionNode, controlContainer, parentControl);
		
		this.conditions = new ArrayList<IGPDoUserChangesCondition>();
		Node[] conditionNodes = XmlUtil.selectNodes("userChangeConditions/userChangeCondition", controlDefinitionNode);
		// A definition without conditions is rejected, so the AND in setRenderData always checks
		// at least one.
		if (conditionNodes == null || conditionNodes.length == 0){
			throw new ControlException("At least one condition is required.");
		}

		for (Node conditionNode: conditionNodes){
			
			// An element with no type attribute is treated as present.
			String type = XmlUtil.readAttributeString("type", conditionNode, "present");
			
			if ("equals".equals(type) || "notEquals".equals(type)){
				
				String parameterName = XmlUtil.readAttributeString("parameterName", conditionNode);				
				if (parameterName == null || "".equals(parameterName)){
					throw new ControlException("ParameterName can't be null.");
				}
				
				String parameterValue = XmlUtil.readAttributeString("parameterValue", conditionNode);
				if (parameterValue == null || "".equals(parameterValue)){
					throw new ControlException("ParameterValue can't be null.");
				}
				
				// Without a source attribute, the value is read from the request.
				String fromSource = XmlUtil.readAttributeString("source", conditionNode, "request");
				if (!"request".equals(fromSource) && !"source".equals(fromSource)){
					throw new ControlException("Unrecognized from source.");
				}
				
				int from = "request".equals(fromSource) ? GPDoUserChangesEqualsParameterCondition.FROM_REQUEST : GPDoUserChangesEqualsParameterCondition.FROM_SOURCE;
				
				String sourceId = XmlUtil.readAttributeString("sourceId", conditionNode);
				// sourceId is required only when reading from a source; for request conditions it
				// is stored but not used.
				if (from == GPDoUserChangesEqualsParameterCondition.FROM_SOURCE && (sourceId == null || "".equals(sourceId))){
					throw new ControlException("If a condition is defined to be read from source then a sourceId must be provided.");
				}
									
				if ("equals".equals(type)){
					conditions.add(new GPDoUserChangesEqualsParameterCondition(parameterName, parameterValue, from, sourceId));
				}else{
					conditions.add(new GPDoUserChangesNotEqualsParameterCondition(parameterName, parameterValue, from, sourceId));
				}
				
			}else if ("present".equals(type) || "notPresent".equals(type)){
			
				String parameterName = XmlUtil.readAttributeString("parameterName", conditionNode);				
				if (parameterName == null || "".equals(parameterName)){
					throw new ControlException("ParameterName can't be null.");
				}
			
				String fromSource = XmlUtil.readAttributeString("source", conditionNode, "request");
				if (!"request".equals(fromSource) && !"source".equals(fromSource)){
					throw new ControlException("Unrecognized from source.");
				}
				
				int from = "request".equals(fromSource) ? GPDoUserChangesPresentParameterCondition.FROM_REQUEST : GPDoUserChangesPresentParameterCondition.FROM_SOURCE;
				
				String sourceId = XmlUtil.readAttributeString("sourceId", conditionNode);
				if (from == GPDoUserChangesPresentParameterCondition.FROM_SOURCE && (sourceId == null || "".equals(sourceId))){
					throw new ControlException("If a condition is defined to be read from source then a sourceId must be provided.");
				}

				if ("present".equals(type)){
					conditions.add(new GPDoUserChangesPresentParameterCondition(parameterName, from, sourceId));
				}else{
					conditions.add(new GPDoUserChangesNotPresentParameterCondition(parameterName, from, sourceId));
				}
				
			}else if ("tabularSourceEmpty".equals(type) || "tabularSourceNotEmpty".equals(type)){
				
				String sourceId = XmlUtil.readAttributeString("sourceId", conditionNode);
				if (sourceId == null || "".equals(sourceId)){
					throw new ControlException("SourceId is requered for 'tabularSourceEmpty' and 'tabularSourceNotEmpty' conditions.");
				}
				
				if ("tabularSourceEmpty".equals(type)){
					conditions.add(new GPDoUserChangesTabularSourceEmptyCondition(sourceId));
				}else{
					conditions.add(new GPDoUserChangesTabularSourceNotEmptyCondition(sourceId));
				}
				
			}else{
				throw new ControlException("Unrecognized condition type.");
			}
			
		}
		
		String action = XmlUtil.readNodeString("action", controlDefinitionNode);
		if (action == null || "".equals(action)){
			throw new ControlException("Action must not be null.");
		}else{
			// Any other action fails here, so setRenderData only ever sees addUser or remUser.
			if (DO_ADD_USER_ACTION.equals(action) || DO_REMOVE_USER_ACTION.equals(action)){
				this.action = action;	
			}else{
				throw new ControlException("Unrecognized action.");
			}			
		}
				
		// Optional: when absent, setRenderData takes the login from the request instead of from a
		// source.
		String sourceId = XmlUtil.readNodeString("userLoginSearchSourceId", controlDefinitionNode);
		this.sourceId = sourceId;
		this.userLogin = null; // o login é obtido em setRenderData
		
	}

	@Override
	public void setRenderData() throws lumis.portal.PortalException {
		super.setRenderData();
		
		// Read from the definition on every render; it is required here even though init does not
		// check it.
		String userLoginParameterName = XmlUtil.readNodeString("userLoginParameterName", controlDefinitionNode);
		if (userLoginParameterName == null || "".equals(userLoginParameterName)){
			throw new ControlException("userLoginParameterName is required.");			
		}
		
		// O login vem da source configurada ou, sem ela, da requisição.
		if (this.sourceId != null){
			Source<?> source = this.douiContext.getSourceContainer().getSourceById(sourceId);
			// If the source is missing or not tabular, or has no String under the parameter name,
			// no login is taken from it.
			if (source != null && source instanceof TabularSource){
				Object userLoginObj = ((TabularSource)source).getData().get(userLoginParameterName);
				if (userLoginObj instanceof String){
					this.userLogin = (String)userLoginObj;
				}
			}
		}else{
			Object userLoginObj = this.douiContext.getRequest().getParameter(userLoginParameterName);
			if (userLoginObj != null && userLoginObj instanceof String){
				this.userLogin = (String)userLoginObj;
			}
		}
		
		boolean doChange = true;
		
		// Stops at the first unsatisfied condition, so later ones, including those that throw for
		// a missing source, are not evaluated; for example, with present x then tabularSourceEmpty
		// s and no x in the request, s is never looked up.
		for (IGPDoUserChangesCondition condition: conditions){
			if (!condition.satisfied()){
				doChange = false;
				break;
			}
		}
		
		// When the conditions hold but no login was found, nothing is changed.
		if (doChange && userLogin != null){
			if (action.equals(DO_ADD_USER_ACTION)){
				GerenciadorPermissoesManager.doAddUserAction(userLogin);// <-- Adicionar no lumis...
			}else if (action.equals(DO_REMOVE_USER_ACTION)){
				GerenciadorPermissoesManager.doRemoveUserAction(userLogin);// <-- Remover no lumis...
			}			
		}
		
	}
	
}
