/* Stand-in for the portal server (not here): hands out the portal's managers. */
package lumis.portal.manager;

import lumis.portal.serviceinstance.IServiceInstanceManager;
import lumis.portal.serviceinterfaceinstance.IServiceInterfaceInstanceManager;
import lumis.standin.ServiceInstanceManager;
import lumis.standin.ServiceInterfaceInstanceManager;

public class ManagerFactory {
	public static IServiceInstanceManager getServiceInstanceManager() {
		return new ServiceInstanceManager();
	}

	public static IServiceInterfaceInstanceManager getServiceInterfaceInstanceManager() {
		return new ServiceInterfaceInstanceManager();
	}
}
