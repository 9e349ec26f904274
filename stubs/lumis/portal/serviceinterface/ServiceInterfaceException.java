/* Stand-in for the portal server (not here): a portal error. */
package lumis.portal.serviceinterface;

import lumis.portal.PortalException;

public class ServiceInterfaceException extends PortalException {
	private static final long serialVersionUID = 1L;

	public ServiceInterfaceException(String message) {
		super(message);
	}

	public ServiceInterfaceException(String message, Throwable cause) {
		super(message, cause);
	}
}
