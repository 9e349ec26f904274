/* Stand-in for the portal server (not here): an interface instance as the stand-in data file holds it. */
package lumis.portal.serviceinterfaceinstance;

import org.w3c.dom.Element;

public class ServiceInterfaceInstanceConfig {
	private final Element element;

	public ServiceInterfaceInstanceConfig(Element element) {
		this.element = element;
	}

	public String getId() {
		return element.getAttribute("id");
	}

	public String getServiceInstanceId() {
		return element.getAttribute("serviceInstanceId");
	}

	public String getServiceInterfaceId() {
		return element.getAttribute("interfaceId");
	}

	/** The page the instance is on (its parent <page> in the data file). */
	public String getPageId() {
		return ((Element) element.getParentNode()).getAttribute("id");
	}

	public Element getDefinition() {
		return element;
	}

	public boolean isCreatedRunTime() {
		return false;
	}

	/** The XSL the instance renders with (its style attribute in the stand-in data file), or null. */
	public String getServiceInterfaceStyleId() {
		return element.hasAttribute("style") ? element.getAttribute("style") : null;
	}
}
