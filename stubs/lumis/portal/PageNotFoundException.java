/* Stand-in for the portal server (not here): no page answers the address asked for. */
package lumis.portal;

public class PageNotFoundException extends PortalException {
	private static final long serialVersionUID = 1L;

	public PageNotFoundException() {
		super("Page not found");
	}
}
