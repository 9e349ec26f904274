/* Stand-in for the portal server (not here): the request a service interface gets; see lumis.standin.Request. */
package lumis.portal.serviceinterface;

import lumis.portal.serviceinstance.ServiceInstanceConfig;

public interface IServiceInterfaceRequest {
	ServiceInstanceConfig getServiceInstanceConfig();

	String getCallerServiceInterfaceInstanceId();

	Object getAttribute(String name);

	void setAttribute(String name, Object value);
}
