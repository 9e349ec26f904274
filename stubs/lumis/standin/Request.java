/* Stand-in for the portal server (not here): the service interface request a stand-in call makes. */
package lumis.standin;

import java.util.HashMap;
import java.util.Map;

import lumis.portal.serviceinstance.ServiceInstanceConfig;
import lumis.portal.serviceinterface.IServiceInterfaceRequest;

public class Request implements IServiceInterfaceRequest {
	private final ServiceInstanceConfig serviceInstanceConfig;
	private final String callerServiceInterfaceInstanceId;
	private final Map<String, Object> attributes = new HashMap<String, Object>();

	public Request(ServiceInstanceConfig serviceInstanceConfig, String callerServiceInterfaceInstanceId) {
		this.serviceInstanceConfig = serviceInstanceConfig;
		this.callerServiceInterfaceInstanceId = callerServiceInterfaceInstanceId;
	}

	public ServiceInstanceConfig getServiceInstanceConfig() {
		return serviceInstanceConfig;
	}

	public String getCallerServiceInterfaceInstanceId() {
		return callerServiceInterfaceInstanceId;
	}

	public Object getAttribute(String name) {
		return attributes.get(name);
	}

	public void setAttribute(String name, Object value) {
		attributes.put(name, value);
	}
}
