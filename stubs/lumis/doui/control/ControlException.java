/* Stand-in for the portal server (not here): a control's error. */
package lumis.doui.control;

import lumis.portal.PortalException;

public class ControlException extends PortalException {
	private static final long serialVersionUID = 1L;

	public ControlException(String message) {
		super(message);
	}

	public ControlException(String message, Throwable cause) {
		super(message, cause);
	}
}
