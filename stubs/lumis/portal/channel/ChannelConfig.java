/* Stand-in for the portal server (not here): a channel (site section) of the stand-in data file. */
package lumis.portal.channel;

import org.w3c.dom.Element;

public class ChannelConfig {
	private final Element element;

	public ChannelConfig(Element element) {
		this.element = element;
	}

	public String getId() {
		return element.getAttribute("id");
	}

	public String getDescription() {
		return element.getAttribute("description");
	}

	public boolean isHidden() {
		return "true".equals(element.getAttribute("hidden"));
	}

	public String getName() {
		return element.getAttribute("name");
	}

	public void setName(String name) {
		element.setAttribute("name", name);
	}

	public String getPropertyBagId() {
		return element.hasAttribute("propertyBagId") ? element.getAttribute("propertyBagId") : null;
	}

	/** The enclosing channel, or null at the root. */
	public String getParentId() {
		return "channel".equals(element.getParentNode().getNodeName()) ? ((Element) element.getParentNode()).getAttribute("id") : null;
	}

	/** The prefix of the channel's local groups' aliases: its localGroupPrefix attribute, else its id. */
	public String getLocalGroupPrefix() {
		return element.hasAttribute("localGroupPrefix") ? element.getAttribute("localGroupPrefix") : getId();
	}
}
