/* Stand-in for the portal server (not here): a DOUI failure, its message a key of the strings. */
package lumis.doui;

import lumis.portal.PortalException;

public class DouiException extends PortalException {
	private static final long serialVersionUID = 1L;

	public DouiException(String message) {
		super(message);
	}
}
