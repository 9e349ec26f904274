/* Stand-in for the portal server (not here): the services' interfaces. */
package lumis.portal.serviceinterface;

import lumis.portal.PortalException;
import lumis.util.ITransaction;

public interface IServiceInterfaceManager {
	ServiceInterfaceConfig getServiceInterfaceConfig(String serviceInterfaceId, ITransaction transaction) throws PortalException;
}
