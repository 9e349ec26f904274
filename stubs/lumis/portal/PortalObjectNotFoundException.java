/* Stand-in for the portal server (not here): a portal object that does not exist. */
package lumis.portal;

public class PortalObjectNotFoundException extends PortalException {
	private static final long serialVersionUID = 1L;

	public PortalObjectNotFoundException(String message) {
		super(message);
	}
}
