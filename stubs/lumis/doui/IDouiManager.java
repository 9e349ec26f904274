/* Stand-in for the portal server (not here): the services' DOUI definitions. */
package lumis.doui;

import org.w3c.dom.Node;

import lumis.portal.PortalException;
import lumis.util.ITransaction;

public interface IDouiManager {
	/** The root of the service's douidefinition.xml (service/sources, interfaces/interface). */
	Node getDouiServiceDefinitionNode(String serviceId, ITransaction transaction) throws PortalException;

	/** The definition of the interface the interface instance shows (interfaces/interface of its service's definition). */
	default lumis.doui.service.DouiServiceInterfaceInstanceDefinition getDouiServiceInterfaceInstanceDefinition(lumis.portal.authentication.SessionConfig sessionConfig, String serviceInterfaceInstanceId,
			lumis.doui.service.IDouiDefinitionProcessor processor, ITransaction transaction) throws PortalException {
		String interfaceId = lumis.standin.PortalState.get().find("interfaceInstance", serviceInterfaceInstanceId).getAttribute("interfaceId");
		int dot = interfaceId.lastIndexOf('.');
		Node definition = getDouiServiceDefinitionNode(interfaceId.substring(0, dot), transaction);
		Node interfaceNode = lumis.util.XmlUtil.selectSingleNode("interfaces/interface[@id='" + interfaceId.substring(dot + 1) + "']", definition);
		return new lumis.doui.service.DouiServiceInterfaceInstanceDefinition(interfaceNode != null ? interfaceNode : definition);
	}
}
