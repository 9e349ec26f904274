/* Stand-in for the portal server (not here): the request a service interface gets; see lumis.standin.Request. */
package lumis.portal.serviceinterface;

import javax.portlet.PortletSession;
import javax.servlet.http.Cookie;

import lumis.portal.authentication.SessionConfig;
import lumis.portal.page.PageConfig;
import lumis.portal.service.ServiceConfig;
import lumis.portal.serviceinstance.ServiceInstanceConfig;
import lumis.portal.serviceinterfaceinstance.ServiceInterfaceInstanceConfig;

/** The portal's requests are HTTP requests too (see lumis.standin.Request). */
public interface IServiceInterfaceRequest extends javax.servlet.http.HttpServletRequest {
	ServiceConfig getServiceConfig();

	ServiceInstanceConfig getServiceInstanceConfig();

	ServiceInterfaceInstanceConfig getServiceInterfaceInstanceConfig();

	String getServiceInterfaceInstanceId();

	String getCallerServiceInterfaceInstanceId();

	PageConfig getPageConfig();

	/** The render mode (the stand-in renders in "view"). */
	default String getMode() {
		return "view";
	}

	SessionConfig getSessionConfig();

	/** The address of the page the request is on. */
	lumis.portal.url.WebResource getPageWebResource() throws lumis.portal.PortalException;

	/** A file the form uploaded in that field, or null. */
	lumis.portal.file.FileParameter getFileParameter(String name);

	int getServiceInstanceDebugLevel();

	/** The request's cookie of that name, or null. */
	default Cookie getCookie(String name) {
		for (Cookie cookie : getCookies() == null ? new Cookie[0] : getCookies())
			if (cookie.getName().equals(name))
				return cookie;
		return null;
	}

	lumis.portal.serviceinterface.ServiceInterfaceConfig getServiceInterfaceConfig();

	PortletSession getPortletSession();

}
