/* Stand-in for the portal server (not here): a content workflow, from its XML file in the definition
 * folder (the workflow attribute of a service instance in the stand-in data file):
 *   <workflow id="" actionHandler="class" resource="strings folder">
 *     <states><state id="" name="" published="true|false" initial="true">
 *       <assignTo principalId=""/>...
 *       <transitions><transition id="" name="" to="state id" .../></transitions>
 *     </state></states>
 *   </workflow> */
package lumis.content.workflow;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import lumis.portal.PortalContext;
import lumis.portal.PortalException;
import lumis.util.XmlUtil;

public class WorkflowConfig {
	private final Element definition;

	public WorkflowConfig(String path) throws PortalException {
		definition = XmlUtil.getDocumentFromFile(PortalContext.getDefinitionPath(path)).getDocumentElement();
	}

	public String getId() {
		return definition.getAttribute("id");
	}

	public Node getDefinitionXmlNode() {
		return definition;
	}

	/** Where the workflow's strings are (for the localization manager). */
	public String getResource() {
		return definition.getAttribute("resource");
	}

	public WorkflowStateConfig getState(String stateId) throws PortalException {
		Node state = XmlUtil.selectSingleNode("states/state[@id='" + stateId + "']", definition);
		if (state == null)
			throw new PortalException("no state '" + stateId + "' in workflow " + getId());
		return new WorkflowStateConfig((Element) state);
	}

	public WorkflowStateConfig getInitialState() throws PortalException {
		return new WorkflowStateConfig((Element) XmlUtil.selectSingleNode("states/state[@initial='true']", definition));
	}

	/** The transition "state id.transition id". */
	public WorkflowTransitionConfig getTransition(String transitionId) throws PortalException {
		int dot = transitionId.indexOf('.');
		Node transition = XmlUtil.selectSingleNode("states/state[@id='" + transitionId.substring(0, dot) + "']/transitions/transition[@id='" + transitionId.substring(dot + 1) + "']", definition);
		if (transition == null)
			throw new PortalException("no transition '" + transitionId + "' in workflow " + getId());
		return new WorkflowTransitionConfig((Element) transition);
	}
}
