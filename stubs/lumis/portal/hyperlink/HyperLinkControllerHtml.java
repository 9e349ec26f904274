/* Stand-in for the portal server (not here): turns a hyperlink reference into the href a page uses (the stand-in's links are already page URLs). */
package lumis.portal.hyperlink;

public class HyperLinkControllerHtml {
	public static String processHyperlinkReference(String reference) {
		return reference;
	}
}
