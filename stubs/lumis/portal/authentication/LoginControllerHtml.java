/* Stand-in for the portal server (not here): its own login controller, which the login page's JSP
 * creates and calls with its transaction. handleLogin logs the session in as the user of the
 * form's login and password (users of the stand-in data file), sets the portal's cookies and
 * sends the browser to the portal's main page; a wrong pair leaves the answer to the login page
 * (it writes nothing). handleLogout ends the session and drops the cookies. */
package lumis.portal.authentication;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.PageContext;

import lumis.portal.PortalException;
import lumis.portal.controller.ControllerException;
import lumis.portal.controller.ControllerHtml;
import lumis.portal.manager.ManagerFactory;
import lumis.util.CookieUtil;
import lumis.util.ITransaction;

public class LoginControllerHtml extends ControllerHtml {
	public LoginControllerHtml(HttpServletRequest request, HttpServletResponse response, PageContext pageContext) throws PortalException {
		super(request, response);
	}

	public void handleLogin(ITransaction transaction) throws ControllerException, PortalException {
		try {
			if (ManagerFactory.getAuthenticationManager().login(request.getParameter("login"), request.getParameter("password"), transaction) == null)
				return;
			CookieUtil.addLumisUserCookies(request, response);
			response.sendRedirect("main.jsp");
		} catch (IOException e) {
			throw new ControllerException(e.getMessage(), e);
		}
	}

	public void handleLogout(ITransaction transaction) throws ControllerException, PortalException {
		ManagerFactory.getAuthenticationManager().logoutUser(sessionConfig, transaction);
		CookieUtil.deleteLumisStandardCookies(request, response);
	}
}
