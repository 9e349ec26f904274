/* Stand-in for the portal server (not here): the styles interfaces render with. */
package lumis.portal.serviceinterface.style;

import lumis.portal.PortalException;

public interface IServiceInterfaceStyleManager {
	/** The style of the file (relative to the definition folder), compiled once. */
	Object getCachedStyle(String path) throws PortalException;
}
