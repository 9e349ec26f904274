/* Stand-in for the portal server (not here): base of a service interface the portal renders. */
package lumis.portal.serviceinterface;

import lumis.portal.PortalException;

public abstract class GenericServiceInterface {
	/** The stand-in's interfaces render nothing of their own. */
	public void render(IServiceInterfaceRenderRequest request, IServiceInterfaceRenderResponse response) throws PortalException {
	}

	/** An action posted to the interface (the stand-in's interfaces do nothing with it). */
	public void processAction(IServiceInterfaceActionRequest request, IServiceInterfaceActionResponse response) throws PortalException {
	}

	/** A request the portal hands straight to the interface (its controller JSP). */
	@Deprecated
	public void handleRequest(javax.servlet.http.HttpServletRequest request, javax.servlet.http.HttpServletResponse response) throws Exception {
	}

	public void instanceAdded(lumis.portal.serviceinterfaceinstance.ServiceInterfaceInstanceConfig config, lumis.util.ITransaction transaction) throws PortalException {
	}

	public void instanceDeleted(lumis.portal.serviceinterfaceinstance.ServiceInterfaceInstanceConfig config) throws PortalException {
	}
}
