/* Stand-in for the portal server (not here): who an HTTP request is authenticated as. */
package lumis.portal.authentication.http;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lumis.portal.PortalException;

public interface IHttpAuthenticator {
	/** The id of the user the request is logged in as, or null. */
	String authenticate(HttpServletRequest request, HttpServletResponse response) throws PortalException;
}
