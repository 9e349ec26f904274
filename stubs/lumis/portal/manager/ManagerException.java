/* Stand-in for the portal server (not here): a portal error. */
package lumis.portal.manager;

import lumis.portal.PortalException;

public class ManagerException extends PortalException {
	private static final long serialVersionUID = 1L;

	public ManagerException(String message) {
		super(message);
	}

	public ManagerException(String message, Throwable cause) {
		super(message, cause);
	}
}
