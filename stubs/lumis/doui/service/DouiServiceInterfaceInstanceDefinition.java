/* Stand-in for the portal server (not here): the DOUI definition an interface runs with. */
package lumis.doui.service;

import org.w3c.dom.Node;

import lumis.portal.PortalException;
import lumis.util.XmlUtil;

public class DouiServiceInterfaceInstanceDefinition {
	private final Node definition;

	public DouiServiceInterfaceInstanceDefinition(Node definition) {
		this.definition = definition;
	}

	/** The interface's definition, where its hyperLinks are. */
	public Node getHyperlinksDefinitionNode() {
		return definition;
	}

	/** The <processAction> elements of that id. */
	public Node[] getProcessActionDefinitionNodes(String processActionId) throws PortalException {
		return XmlUtil.selectNodes(".//processAction[@id='" + processActionId + "']", definition);
	}
}
