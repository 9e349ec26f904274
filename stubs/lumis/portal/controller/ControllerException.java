/* Stand-in for the portal server (not here): a portal error. */
package lumis.portal.controller;

import lumis.portal.PortalException;

public class ControllerException extends PortalException {
	private static final long serialVersionUID = 1L;

	public ControllerException(String message) {
		super(message);
	}

	public ControllerException(String message, Throwable cause) {
		super(message, cause);
	}
}
