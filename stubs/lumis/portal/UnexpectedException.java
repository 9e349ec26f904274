/* Stand-in for the portal server (not here): wraps an unexpected failure as a PortalException. */
package lumis.portal;

public class UnexpectedException extends PortalException {
	private static final long serialVersionUID = 1L;

	public UnexpectedException(String message) {
		super(message);
	}

	public UnexpectedException(Throwable cause) {
		super(String.valueOf(cause.getMessage()), cause);
	}

	public UnexpectedException(String message, Throwable cause) {
		super(message, cause);
	}

	public UnexpectedException(String resourceId, lumis.util.IResource resource) {
		super(resourceId, resource);
	}

	public UnexpectedException(String resourceId, lumis.util.IResource resource, Throwable cause) {
		super(resourceId, resource, cause);
	}
}
