/* Stand-in for the portal server (not here): the portal's own request to a service interface
 * (see lumis.standin.Request). */
package lumis.portal.servicecontainer;

import lumis.portal.PortalException;
import lumis.portal.serviceinterface.IServiceInterfaceRenderRequest;
import lumis.portal.url.WebResource;

public abstract class ServiceContainerRequest implements IServiceInterfaceRenderRequest {
	/** The address of the page the request is on. */
	public WebResource getPageWebResource() throws PortalException {
		return new WebResource(getPageConfig().getId(), "main.jsp?lumPageId=" + getPageConfig().getId(),
				new lumis.portal.page.PageManager().getPath(getSessionConfig(), getPageConfig().getId(), null));
	}
}
