/*
 * Renders an interface by including a JSP whose path comes from the interface id.
 */
package saude.service.tiss3.common.serviceinterface;

import lumis.portal.PortalException;
import lumis.portal.serviceinterface.GenericServiceInterface;
import lumis.portal.serviceinterface.IServiceInterfaceRenderRequest;
import lumis.portal.serviceinterface.IServiceInterfaceRenderResponse;
import lumis.portal.serviceinterface.ServiceInterfaceException;

public class IncludeServiceInterface extends GenericServiceInterface {

	@Override
	public void render(IServiceInterfaceRenderRequest request, IServiceInterfaceRenderResponse response) throws ServiceInterfaceException, PortalException {

		// Every dot becomes a slash: id "a.b.c" includes "/a/b/c.jsp" in the web application.
		String path = "/" + request.getServiceInterfaceConfig().getId().replaceAll("\\.", "/") + ".jsp";
		request.getRequestDispatcher(path).include(request, response);
	}

}
