/* Stand-in for the portal server (not here): a page as the stand-in data file holds it. */
package lumis.portal.page;

import org.w3c.dom.Element;

public class PageConfig {
	private final Element element;

	public PageConfig(Element element) {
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

	/** The channel the page is in (its parent <channel>). */
	public String getChannelId() {
		return ((Element) element.getParentNode()).getAttribute("id");
	}

	public String getPropertyBagId() {
		return element.getAttribute("propertyBagId");
	}

	/** The page's order in its channel (attribute position, 0 when absent). */
	public int getPosition() {
		return element.hasAttribute("position") ? Integer.parseInt(element.getAttribute("position")) : 0;
	}

	public void setPosition(int position) {
		element.setAttribute("position", String.valueOf(position));
	}
}
