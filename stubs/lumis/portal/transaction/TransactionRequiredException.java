/* Stand-in for the portal server (not here): no transaction where one is required (unchecked, as the callers catch it around calls that declare none). */
package lumis.portal.transaction;


public class TransactionRequiredException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public TransactionRequiredException(String message) {
		super(message);
	}

	public TransactionRequiredException(String message, Throwable cause) {
		super(message, cause);
	}
}
