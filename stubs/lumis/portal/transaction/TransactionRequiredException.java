/* Stand-in for the portal server (not here): a portal error. */
package lumis.portal.transaction;

import lumis.portal.PortalException;

public class TransactionRequiredException extends PortalException {
	private static final long serialVersionUID = 1L;

	public TransactionRequiredException(String message) {
		super(message);
	}

	public TransactionRequiredException(String message, Throwable cause) {
		super(message, cause);
	}
}
