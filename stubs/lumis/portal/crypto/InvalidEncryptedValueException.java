/* Stand-in for the portal server (not here): a value the reversible cipher cannot decrypt. */
package lumis.portal.crypto;

import lumis.portal.PortalException;

public class InvalidEncryptedValueException extends PortalException {
	private static final long serialVersionUID = 1L;

	public InvalidEncryptedValueException(String message, Throwable cause) {
		super(message, cause);
	}
}
