/* Stand-in for the portal server (not here): an interface with its own administration menu. */
package lumis.portal.serviceinterface;

import org.w3c.dom.Node;

import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.serviceinterfaceinstance.ServiceInterfaceInstanceConfig;
import lumis.util.ITransaction;

public interface IServiceInterfaceMenu {
	Node getMenu(SessionConfig sessionConfig, ServiceInterfaceInstanceConfig config, ITransaction transaction) throws PortalException;
}
