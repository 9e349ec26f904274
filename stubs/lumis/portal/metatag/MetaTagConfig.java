/* Stand-in for the portal server (not here): a page meta tag of the stand-in data file. */
package lumis.portal.metatag;

import org.w3c.dom.Element;

public class MetaTagConfig {
	private final Element element;

	public MetaTagConfig(Element element) {
		this.element = element;
	}

	/** The whole tag, as the portal writes it in the page head. */
	public String getContent() {
		return "<meta name=\"" + element.getAttribute("name") + "\" content=\"" + element.getAttribute("content") + "\"/>";
	}
}
