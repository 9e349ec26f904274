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

	private String interfaceId;

	/** The definition of the interface of that id in the service's definition. */
	public DouiServiceInterfaceInstanceDefinition(Node definition, String interfaceId) {
		this(definition);
		this.interfaceId = interfaceId;
	}

	/** The interface's <controls> (added when it has none), where its controls are defined. */
	public Node getControlsDefinitionNode() throws PortalException {
		return child("controls");
	}

	/** The interface's <processActions> (added when it has none). */
	public Node getProcessActionsDefinitionNode() throws PortalException {
		return child("processActions");
	}

	private Node child(String name) throws PortalException {
		Node interfaceNode = interfaceId == null ? null : XmlUtil.selectSingleNode("interfaces/interface[@id='" + interfaceId + "']", definition);
		if (interfaceNode == null)
			interfaceNode = XmlUtil.getOrCreateNode("interfaces/interface", definition);
		Node node = XmlUtil.selectSingleNode(name, interfaceNode);
		return node != null ? node : XmlUtil.addNode(interfaceNode, name);
	}
}
