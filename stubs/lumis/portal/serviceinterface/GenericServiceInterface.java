/* Stand-in for the portal server (not here): base of a service interface the portal renders. */
package lumis.portal.serviceinterface;

import lumis.portal.PortalException;

public abstract class GenericServiceInterface {
	public abstract void render(IServiceInterfaceRenderRequest request, IServiceInterfaceRenderResponse response) throws PortalException;
}
