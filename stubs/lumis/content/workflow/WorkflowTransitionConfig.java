/* Stand-in for the portal server (not here): a transition of a workflow; its id is
 * "<initial state id>.<transition id>". */
package lumis.content.workflow;

import org.w3c.dom.Element;

public class WorkflowTransitionConfig {
	private final Element definition;

	public WorkflowTransitionConfig(Element definition) {
		this.definition = definition;
	}

	public String getId() {
		return getInitialStateId() + "." + definition.getAttribute("id");
	}

	public String getName() {
		return definition.getAttribute("name");
	}

	public String getInitialStateId() {
		return ((Element) definition.getParentNode().getParentNode()).getAttribute("id");
	}

	public String getFinalStateId() {
		return definition.getAttribute("to");
	}
}
