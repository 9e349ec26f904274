/* Stand-in for the portal server (not here): a group of the stand-in data file; its alias is the
 * alias attribute (its id when it has none). */
package lumis.portal.group;

import org.w3c.dom.Element;

public class GroupConfig {
	private final Element element;

	public GroupConfig(Element element) {
		this.element = element;
	}

	public String getId() {
		return element.getAttribute("id");
	}

	public String getAlias() {
		return element.hasAttribute("alias") ? element.getAttribute("alias") : getId();
	}

	public String getName() {
		return element.getAttribute("name");
	}
}
