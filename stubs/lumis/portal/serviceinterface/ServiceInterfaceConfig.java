/* Stand-in for the portal server (not here): a service interface: the <interface> element (id
 * without the service's prefix) of its service's douidefinition.xml, with its kind
 * (administration, list, details or summary) and popup window properties. */
package lumis.portal.serviceinterface;

import org.w3c.dom.Element;

public class ServiceInterfaceConfig {
	private final String id;
	private final Element definition;

	public ServiceInterfaceConfig(String id, Element definition) {
		this.id = id;
		this.definition = definition;
	}

	/** The id of the service ("<service id>.<interface id>"). */
	public String getServiceId() {
		return getId().substring(0, getId().lastIndexOf('.'));
	}

	public String getId() {
		return id;
	}

	private boolean is(String kind) {
		return definition != null && kind.equals(definition.getAttribute("kind"));
	}

	public boolean isAdministration() {
		return is("administration");
	}

	public boolean isList() {
		return is("list");
	}

	public boolean isDetails() {
		return is("details");
	}

	public boolean isSummary() {
		return is("summary");
	}

	/** The interface's element of its service's douidefinition.xml. */
	public Element getDefinitionNode() {
		return definition;
	}

	/** The strings of the interface's service. */
	public lumis.util.IResource getResource() {
		return text -> lumis.standin.Strings.localize(getServiceId(), text);
	}

	public String getPopupWindowProperties() {
		return definition == null ? "" : definition.getAttribute("popupWindowProperties");
	}

	/** The class that implements the interface (its definition's className), or null. */
	public String getImplementationClass() {
		return definition == null || !definition.hasAttribute("className") ? null : definition.getAttribute("className");
	}
}
