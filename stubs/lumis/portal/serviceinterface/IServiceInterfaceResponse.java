/* Stand-in for the portal server (not here): the response of a service interface; see lumis.standin.Response. */
package lumis.portal.serviceinterface;

import javax.servlet.http.Cookie;

public interface IServiceInterfaceResponse {
	void addCookie(Cookie cookie);

	/** A link to the current page. */
	IServiceInterfaceUrl createRenderURL();
}
