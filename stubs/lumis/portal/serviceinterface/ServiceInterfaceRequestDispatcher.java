/* Stand-in for the portal server (not here): what an interface includes (a JSP of the web root).
 * The stand-in renders no JSP: include writes <include page="PATH"/> where its output would go. */
package lumis.portal.serviceinterface;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class ServiceInterfaceRequestDispatcher implements RequestDispatcher {
	private final String path;

	public ServiceInterfaceRequestDispatcher(String path) {
		this.path = path;
	}

	public void include(ServletRequest request, ServletResponse response) {
		try {
			response.getWriter().write("<include page=\"" + path + "\"/>");
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public void forward(ServletRequest request, ServletResponse response) {
		include(request, response);
	}
}
