/* Stand-in for the portal server (not here): a portal error. */
package lumis.portal.dao;

import lumis.portal.PortalException;

public class DaoException extends PortalException {
	private static final long serialVersionUID = 1L;

	public DaoException(String message) {
		super(message);
	}

	public DaoException(String message, Throwable cause) {
		super(message, cause);
	}
}
