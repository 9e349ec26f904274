/* Stand-in for the portal server (not here): a group of the stand-in data file; its alias is its id
 * (the stand-in's groups are named by their short ids). */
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
		return element.getAttribute("id");
	}

	public String getName() {
		return element.getAttribute("name");
	}
}
