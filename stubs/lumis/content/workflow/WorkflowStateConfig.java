/* Stand-in for the portal server (not here): a state of a workflow (see WorkflowConfig). */
package lumis.content.workflow;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import lumis.portal.PortalException;
import lumis.util.XmlUtil;

public class WorkflowStateConfig {
	private final Element definition;

	public WorkflowStateConfig(Element definition) {
		this.definition = definition;
	}

	public String getId() {
		return definition.getAttribute("id");
	}

	public String getName() {
		return definition.getAttribute("name");
	}

	public boolean isPublished() {
		return "true".equals(definition.getAttribute("published"));
	}

	public String getColorStrong() {
		return definition.getAttribute("colorStrong");
	}

	/** The principals contents in this state may be assigned to. */
	public List<String> getAssignTo() throws PortalException {
		List<String> principals = new ArrayList<String>();
		for (Node node : XmlUtil.selectNodes("assignTo", definition))
			principals.add(((Element) node).getAttribute("principalId"));
		return principals;
	}
}
