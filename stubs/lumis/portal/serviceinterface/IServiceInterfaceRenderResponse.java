/* Stand-in for the portal server (not here): the response of a render. */
package lumis.portal.serviceinterface;

import lumis.portal.PortalException;

public interface IServiceInterfaceRenderResponse extends IServiceInterfaceResponse {
	/** A link to a page of the portal. */
	IServiceInterfaceUrl createPortalURL();

	/** Renders the written XML through the interface instance's style. */
	void applyStyle(int styleType, String stylePath) throws PortalException;
}
