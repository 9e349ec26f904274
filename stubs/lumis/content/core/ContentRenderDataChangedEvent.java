/* Stand-in for the portal server (not here): the service instances whose contents' rendered data
 * changed. */
package lumis.content.core;

import java.util.Collection;

import lumis.portal.authentication.SessionConfig;
import lumis.portal.event.PortalEvent;
import lumis.portal.event.PortalEventOperationType;
import lumis.portal.serviceinstance.ServiceInstanceConfig;
import lumis.util.ITransaction;

public class ContentRenderDataChangedEvent extends PortalEvent {
	private final Collection<ServiceInstanceConfig> serviceInstancesChanged;

	public ContentRenderDataChangedEvent(SessionConfig sessionConfig, Collection<ServiceInstanceConfig> serviceInstancesChanged, ITransaction transaction) {
		super(PortalEventOperationType.UPDATE, sessionConfig, transaction);
		this.serviceInstancesChanged = serviceInstancesChanged;
	}

	public Collection<ServiceInstanceConfig> getServiceInstancesChanged() {
		return serviceInstancesChanged;
	}
}
