/* Stand-in for the portal server (not here): a service instance as the stand-in data file holds it. */
package lumis.portal.serviceinstance;

public class ServiceInstanceConfig {
	private String id;
	private final String serviceId;

	public ServiceInstanceConfig(String id, String serviceId) {
		this.id = id;
		this.serviceId = serviceId;
	}

	public String getId() {
		return id;
	}

	/** The channel the instance is in (its parent <channel> in the stand-in data file). */
	public String getChannelId() throws lumis.portal.PortalException {
		return ((org.w3c.dom.Element) lumis.standin.PortalState.get().find("serviceInstance", id).getParentNode()).getAttribute("id");
	}

	public String getName() throws lumis.portal.PortalException {
		return lumis.standin.PortalState.get().find("serviceInstance", id).getAttribute("name");
	}

	public String getServiceId() {
		return serviceId;
	}

	public void setId(String id) {
		this.id = id;
	}

	/** The instance's property bag (its propertyBagId attribute), or null. */
	public String getPropertyBagId() throws lumis.portal.PortalException {
		org.w3c.dom.Element element = lumis.standin.PortalState.get().find("serviceInstance", id);
		return element.hasAttribute("propertyBagId") ? element.getAttribute("propertyBagId") : null;
	}
}
