/* Stand-in for the portal server (not here): base of a controller a JSP calls with its request and
 * response. */
package lumis.portal.controller;

import java.io.IOException;
import java.io.Writer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.user.UserConfig;
import lumis.util.ITransaction;

public class ControllerHtml {
	protected HttpServletRequest request;
	protected HttpServletResponse response;
	protected Writer out;
	protected UserConfig userConfig;
	/** The session of the request's user. */
	protected SessionConfig sessionConfig = SessionConfig.getCurrentSessionConfig();

	public ControllerHtml(HttpServletRequest request, HttpServletResponse response) throws PortalException {
		this(request, response, true);
	}

	/** Without initialize, the response's writer is left alone (a controller that writes bytes). */
	public ControllerHtml(HttpServletRequest request, HttpServletResponse response, boolean initialize) throws PortalException {
		this.request = request;
		this.response = response;
		try {
			if (initialize)
				this.out = response.getWriter();
		} catch (IOException e) {
			throw new ControllerException("response writer", e);
		}
	}

	/** The controller's work for the JSP that calls it; subclasses implement it. */
	public void handleRequest() throws Exception {
		throw new UnsupportedOperationException(getClass().getName() + " has no handleRequest");
	}

	/** Loads the user of the current session. */
	protected void loadUserInfo(ITransaction transaction) throws PortalException {
		SessionConfig sessionConfig = SessionConfig.getCurrentSessionConfig();
		userConfig = ManagerFactory.getUserManager().get(sessionConfig, sessionConfig.getUserId(), transaction);
	}
}
