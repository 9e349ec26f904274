/* Stand-in for the portal server (not here): an error raised by a service. */
package lumis.portal.service;

import lumis.portal.PortalException;

public class ServiceException extends PortalException {
	private static final long serialVersionUID = 1L;

	public ServiceException(String message) {
		super(message);
	}
}
