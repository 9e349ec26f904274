/* Stand-in for the portal server (not here): the interface instances whose rendered data (their
 * cache) changed. */
package lumis.portal.serviceinterfaceinstance;

import java.util.Collection;

import lumis.portal.authentication.SessionConfig;
import lumis.portal.event.PortalEvent;
import lumis.portal.event.PortalEventOperationType;
import lumis.util.ITransaction;

public class ServiceInterfaceInstanceRenderDataChangedEvent extends PortalEvent {
	private final Collection<ServiceInterfaceInstanceConfig> serviceInterfaceInstances;

	public ServiceInterfaceInstanceRenderDataChangedEvent(SessionConfig sessionConfig, Collection<ServiceInterfaceInstanceConfig> serviceInterfaceInstances, ITransaction transaction) {
		super(PortalEventOperationType.UPDATE, sessionConfig, transaction);
		this.serviceInterfaceInstances = serviceInterfaceInstances;
	}

	public Collection<ServiceInterfaceInstanceConfig> getServiceInterfaceInstances() {
		return serviceInterfaceInstances;
	}
}
