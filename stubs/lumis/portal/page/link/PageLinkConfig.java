/* Stand-in for the portal server (not here): a page link (<pageLink id pageId type>) of the
 * stand-in data file. */
package lumis.portal.page.link;

import org.w3c.dom.Element;

public class PageLinkConfig {
	private final Element element;

	public PageLinkConfig(Element element) {
		this.element = element;
	}

	public int getType() {
		return Integer.parseInt(element.getAttribute("type"));
	}

	public String getPageId() {
		return element.getAttribute("pageId");
	}
}
