/* Stand-in for the portal server (not here): the portal's own request to a service interface
 * (see lumis.standin.Request). It is also an HttpServletRequest, as interfaces cast it; what the
 * portal request does not answer itself is empty (null, false, 0). */
package lumis.portal.servicecontainer;

import java.lang.reflect.Proxy;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

import lumis.portal.PortalException;
import lumis.portal.serviceinterface.IServiceInterfaceRenderRequest;
import lumis.portal.url.WebResource;

public abstract class ServiceContainerRequest extends HttpServletRequestWrapper implements IServiceInterfaceRenderRequest {
	protected ServiceContainerRequest() {
		super((HttpServletRequest) Proxy.newProxyInstance(HttpServletRequest.class.getClassLoader(), new Class<?>[] { HttpServletRequest.class },
				(proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.FALSE
						: method.getReturnType() == int.class ? (Object) Integer.valueOf(0) : method.getReturnType() == long.class ? Long.valueOf(0) : null));
	}

	public lumis.portal.serviceinterface.ServiceInterfaceRequestDispatcher getRequestDispatcher(String path) {
		return new lumis.portal.serviceinterface.ServiceInterfaceRequestDispatcher(path);
	}

	/** The address of the page the request is on. */
	public WebResource getPageWebResource() throws PortalException {
		return new WebResource(getPageConfig().getId(), "main.jsp?lumPageId=" + getPageConfig().getId(),
				new lumis.portal.page.PageManager().getPath(getSessionConfig(), getPageConfig().getId(), null));
	}

	private final ReplaceInterfacesStorage replaceInterfacesStorage = new ReplaceInterfacesStorage();

	public ReplaceInterfacesStorage getReplaceInterfacesStorage() {
		return replaceInterfacesStorage;
	}
}
