/* Stand-in for the portal server (not here): the portal's checked exception. */
package lumis.portal;

public class PortalException extends Exception {
	private static final long serialVersionUID = 1L;

	public PortalException(String message) {
		super(message);
	}

	public PortalException(String message, Throwable cause) {
		super(message, cause);
	}
}
