/* Stand-in for the portal server (not here): the services' DOUI definitions. */
package lumis.doui;

import org.w3c.dom.Node;

import lumis.portal.PortalException;
import lumis.util.ITransaction;

public interface IDouiManager {
	/** The root of the service's douidefinition.xml (service/sources, interfaces/interface). */
	Node getDouiServiceDefinitionNode(String serviceId, ITransaction transaction) throws PortalException;
}
