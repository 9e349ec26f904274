/*
 * Decides whether a block of the page renders by combining configured conditions with logical AND.
 * init parses each renderConditions/renderCondition node into one of six condition objects and
 * fails at once on an unknown type or a missing attribute. setRenderData evaluates the conditions
 * in configuration order, stops at the first unsatisfied one, and adds a render text node with
 * value true only when all of them hold. Each condition is an inner instance that reads the
 * enclosing control's douiContext at evaluation time. The negated types extend their positive
 * counterpart and invert its result.
 */
package nac.control;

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

/**
 * Control utilizado para gerar blocos de renderização condicionais a partir de uma página.
 * Ele apenas define uma variável com nome de <i>render</i> quando satisfaz a suas condições.
 * 
 *
 */

public class NacConditionalRenderingControl extends Control {

	private List<INacRenderingContition> conditions;
	
	@Override
	public void init(Node controlDefinitionNode, ControlContainer controlContainer, IControl parentControl) throws PortalException {
		super.init(controlDefinitionNode, controlContainer, parentControl);
		conditions = new ArrayList<NacConditionalRenderingControl.INacRenderingContition>();
		for(Node conditionNode : XmlUtil.selectNodes("renderConditions/renderCondition", controlDefinitionNode)){
			// The type defaults to present and the source defaults to request, so a condition with
			// only parameterName checks that the request parameter is non-empty.
			String type = XmlUtil.readAttributeString("type", conditionNode,"present");
			if("equals".equals(type) || "notEquals".equals(type)){
				String parameterName = XmlUtil.readAttributeString("parameterName", conditionNode);
				if(parameterName == null || "".equals(parameterName)){
					throw new ControlException("ParameterName can't be null.");
				}
				String parameterValue = XmlUtil.readAttributeString("parameterValue", conditionNode);
				if(parameterValue == null || "".equals(parameterValue)){
					throw new ControlException("ParameterValue can't be null.");
				}
				String source = XmlUtil.readAttributeString("source", conditionNode,"request");
				if(!"request".equals(source) && !"source".equals(source)){
					throw new ControlException("Unrecognized from source.");
				}
				// Maps the source attribute onto the FROM_ constants. Both condition classes
				// define FROM_SOURCE as 0 and FROM_REQUEST as 1, so either set of constants yields
				// the same value.
				int from = "request".equals(source) ? NacConditionalRenderingEqualsParameterCondition.FROM_REQUEST : NacConditionalRenderingEqualsParameterCondition.FROM_SOURCE;
				String sourceId = XmlUtil.readAttributeString("sourceId", conditionNode);
				// sourceId is required only for source-based conditions; for request conditions it
				// is read but not used.
				if(from == NacConditionalRenderingEqualsParameterCondition.FROM_SOURCE && (sourceId == null || "".equals(sourceId))){
					throw new ControlException("If a condition is defined to be read from source then a sourceId must be provided.");
				}
				if("equals".equals(type)){
					conditions.add(new NacConditionalRenderingEqualsParameterCondition(parameterName,parameterValue,from,sourceId));
				} else {
					conditions.add(new NacConditionalRenderingNotEqualsParameterCondition(parameterName,parameterValue,from,sourceId));
				}
			} else if("present".equals(type) || "notPresent".equals(type)){
				String parameterName = XmlUtil.readAttributeString("parameterName", conditionNode);
				if(parameterName == null || "".equals(parameterName)){
					throw new ControlException("ParameterName can't be null.");
				}
				String source = XmlUtil.readAttributeString("source", conditionNode,"request");
				if(!"request".equals(source) && !"source".equals(source)){
					throw new ControlException("Unrecognized from source.");
				}
				int from = "request".equals(source) ? NacConditionalRenderingPresentParameterCondition.FROM_REQUEST : NacConditionalRenderingPresentParameterCondition.FROM_SOURCE;
				String sourceId = XmlUtil.readAttributeString("sourceId", conditionNode);
				if(from == NacConditionalRenderingPresentParameterCondition.FROM_SOURCE && (sourceId == null || "".equals(sourceId))){
					throw new ControlException("If a condition is defined to be read from source then a sourceId must be provided.");
				}
				if("present".equals(type)){
					conditions.add(new NacConditionalRenderingPresentParameterCondition(parameterName,from,sourceId));
				} else {
					conditions.add(new NacConditionalRenderingNotPresentParameterCondition(parameterName,from,sourceId));
				}
			} else if("tabularSourceEmpty".equals(type) || "tabularSourceNotEmpty".equals(type)){
				String sourceId = XmlUtil.readAttributeString("sourceId", conditionNode);
				if(sourceId == null || "".equals(sourceId)){
					throw new ControlException("SourceId is requered for 'tabularSourceEmpty' and 'tabularSourceNotEmpty' conditions.");
				}
				if("tabularSourceEmpty".equals(type)){
					conditions.add(new NacConditionalRenderingTabularSourceEmptyCondition(sourceId));
				} else {
					conditions.add(new NacConditionalRenderingTabularSourceNotEmptyCondition(sourceId));	
				}
			} else {
				throw new ControlException("Unrecognized condition type.");
			}
		}
	}
	
	@Override
	public void setRenderData() throws PortalException {
		super.setRenderData();
		// Starts true, so a control with no conditions configured always renders.
		boolean render = true;
		for(INacRenderingContition condition : conditions){
			if(!condition.satisfied()){
				render = false;
				break;
			}
		}
		// When the result is false nothing is added: the absence of the render node is the signal,
		// not a false value.
		if(render){
			XmlUtil.addTextNode(controlDefinitionNode, "render", "true");
		}
	}
	
	/**
	 * Contract for a single condition evaluated in setRenderData. A PortalException raised while
	 * accessing a source propagates out of setRenderData.
	 */
	private interface INacRenderingContition {

		public boolean satisfied() throws PortalException;
		
	}
	
	private class NacConditionalRenderingEqualsParameterCondition implements INacRenderingContition {
		
		public static final int FROM_SOURCE = 0;
		
		public static final int FROM_REQUEST = 1;
		
		private final String parameterName;
		
		private final String parameterValue;
		
		private final int from;
		
		private final String sourceId;
		
		public NacConditionalRenderingEqualsParameterCondition(String parameterName, String parameterValue, int from, String sourceId){
			this.parameterName = parameterName;
			this.parameterValue = parameterValue;
			this.from = from;
			this.sourceId = sourceId;
		}
		
		@Override
		public boolean satisfied() throws PortalException {
			if(from == FROM_REQUEST){
				// For a request condition, a missing parameter gives null, so the equals call
				// returns false.
				if(parameterValue.equals(douiContext.getRequest().getParameter(parameterName))){
					return true;
				}
			} else if(from == FROM_SOURCE) {
				if(sourceId == null || "".equals(sourceId)){
					return false;
				}
				Source<?> s = douiContext.getSourceContainer().getSourceById(sourceId);
				if(s == null){
					return false;
				}
				if(!(s instanceof TabularSource)){
					return false;
				}
				// A blank sourceId, a missing source or a non-tabular source yields false.
				// Otherwise the configured value is compared with what the source's data returns
				// for parameterName.
				return parameterValue.equals(((TabularSource) s).getData().get(parameterName));
			} else {
				return false;
			}
			return false;
		}
		
	}
	
	private class NacConditionalRenderingNotEqualsParameterCondition extends NacConditionalRenderingEqualsParameterCondition {

		public NacConditionalRenderingNotEqualsParameterCondition(String parameterName, String parameterValue, int from, String sourceId) {
			super(parameterName, parameterValue, from, sourceId);
		}
		
		@Override
		public boolean satisfied() throws PortalException {
			// Inverts the whole result, so a missing or non-tabular source makes a notEquals
			// condition satisfied.
			return !super.satisfied();
		}
		
	}
	
	private class NacConditionalRenderingPresentParameterCondition implements INacRenderingContition {

		public static final int FROM_SOURCE = 0;
		
		public static final int FROM_REQUEST = 1;
		
		private final String parameterName;

		private final int from;
		
		private final String sourceId;
		
		public NacConditionalRenderingPresentParameterCondition(String parameterName,int from, String sourceId){
			this.parameterName = parameterName;
			this.from = from;
			this.sourceId = sourceId;
		}
		
		@Override
		public boolean satisfied() throws PortalException {
			if(from == FROM_REQUEST){
				// For a request condition, both a missing parameter and an empty one count as
				// absent.
				if(douiContext.getRequest().getParameter(parameterName) == null || douiContext.getRequest().getParameter(parameterName).equals("")){
					return false;
				} 
				return true;
			} else if(from == FROM_SOURCE) {
				if(sourceId == null || "".equals(sourceId)){
					return false;
				}
				Source<?> s = douiContext.getSourceContainer().getSourceById(sourceId);
				if(s == null){
					return false;
				}
				if(!(s instanceof TabularSource)){
					return false;
				}
				// For a source condition, only null counts as absent, so an empty string there
				// counts as present, unlike the request case.
				return ((TabularSource<?>) s).getData().get(parameterName) != null;
			} else {
				return false;
			}
		}
		
	}
	
	private class NacConditionalRenderingNotPresentParameterCondition extends NacConditionalRenderingPresentParameterCondition {

		public NacConditionalRenderingNotPresentParameterCondition(String parameterName, int from, String sourceId) {
			super(parameterName, from, sourceId);
		}
		
		@Override
		public boolean satisfied() throws PortalException {
			// Inverts the result, so an unresolvable source makes a notPresent condition
			// satisfied.
			return !super.satisfied();
		}
		
	}
	
	/**
	 * Condição que avalia para true se a fonte de dados passada estiver vazia.
	 */
	private class NacConditionalRenderingTabularSourceEmptyCondition implements INacRenderingContition {

		private final String sourceId;
		
		public NacConditionalRenderingTabularSourceEmptyCondition(String tabularSourceId){
			this.sourceId = tabularSourceId;
		}
		
		@Override
		public boolean satisfied() throws PortalException {
			// Unlike the parameter conditions, a missing or non-tabular source here throws instead
			// of evaluating to false.
			Source<?> s = douiContext.getSourceContainer().getSourceById(sourceId);
			if(s == null){
				throw new PortalException("Couldn't find the source " + sourceId);
			}
			if(!(s instanceof TabularSource)){
				throw new PortalException("Source " + sourceId + " isn't a TabularSource.");
			}
			return ((TabularSource<?>)s).getData().isEmpty();
		}
		
	}
	
	private class NacConditionalRenderingTabularSourceNotEmptyCondition extends NacConditionalRenderingTabularSourceEmptyCondition {

		public NacConditionalRenderingTabularSourceNotEmptyCondition(String tabularSourceId) {
			super(tabularSourceId);
		}
		
		@Override
		public boolean satisfied() throws PortalException {
			// The negation applies only to the emptiness result; the lookup exceptions from the
			// parent still propagate.
			return !super.satisfied();
		}
		
	}
	
}
