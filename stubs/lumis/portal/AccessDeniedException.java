/* Stand-in for the portal server (not here): a portal error. */
package lumis.portal;

public class AccessDeniedException extends PortalException {
	private static final long serialVersionUID = 1L;

	public AccessDeniedException() {
		super("Access denied");
	}

	public AccessDeniedException(String message, Throwable cause) {
		super(message, cause);
	}
}
