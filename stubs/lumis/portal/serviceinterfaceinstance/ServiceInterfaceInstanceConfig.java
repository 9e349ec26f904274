/* Stand-in for the portal server (not here): an interface instance as the stand-in data file holds it. */
package lumis.portal.serviceinterfaceinstance;

public class ServiceInterfaceInstanceConfig {
	private final String id;
	private final String serviceInstanceId;

	public ServiceInterfaceInstanceConfig(String id, String serviceInstanceId) {
		this.id = id;
		this.serviceInstanceId = serviceInstanceId;
	}

	public String getId() {
		return id;
	}

	public String getServiceInstanceId() {
		return serviceInstanceId;
	}
}
