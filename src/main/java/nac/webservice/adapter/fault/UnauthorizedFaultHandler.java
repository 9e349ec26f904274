/*
 * Logs the user out when any unhandled UnauthorizedWebServiceFault is in the list: it logs out the
 * portal session, deletes the standard portal cookies and expires the LtpaToken cookie, then
 * invalidates the portlet session. After logout it sets the render attribute sessionExpired and
 * clears the whole fault list, so handlers that later run on the same list see no faults. A
 * PortalException during logout is logged and leaves the list intact.
 */
package nac.webservice.adapter.fault;

import java.util.List;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lumis.doui.DouiContext;
import lumis.doui.source.Source;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.transaction.PortalTransactionFactory;
import lumis.util.CookieUtil;
import lumis.util.ITransaction;
import lumis.util.log.ILogger;
import lumis.util.log.LoggerFactory;

import evtavia.autenticacao.AutenticacaoConfigManager;
import evtavia.webservice.adapter.fault.WebServiceFault;
import evtavia.webservice.doui.fault.ISourceWebServiceFaultHandler;

public class UnauthorizedFaultHandler implements ISourceWebServiceFaultHandler {

	private static ILogger logger = LoggerFactory.getServiceLogger("evtavia.webservice");

	@Override
	public void handleFaults(final List<WebServiceFault> faults, Source control) {
		boolean doLogout = false;

		for (WebServiceFault fault : faults) {
			if (!fault.getHandled() && fault instanceof UnauthorizedWebServiceFault) {
				doLogout = true;
				break;
			}
		}

		if (doLogout) {
			try {
				processLogoutAction(control);

				try {
					control.getDouiContext().getRenderRequest().setAttribute("sessionExpired", Boolean.TRUE);
					// Clears every fault, not only the unauthorized one; the list must be
					// modifiable, and a failure here is only logged.
					faults.clear();
				} catch (Exception e) {
					logger.error(e.getMessage(), e);
				}
			} catch (PortalException e) {
				logger.error(e.getMessage(), e);
			}
		}
	}

	private void processLogoutAction(Source<?> source) throws PortalException {
		SessionConfig sessionConfig = SessionConfig.getCurrentSessionConfig();
		ITransaction transaction = PortalTransactionFactory.getCurrentTransaction();
		DouiContext douiContext = source.getDouiContext();
		ManagerFactory.getAuthenticationManager().logoutUser(sessionConfig, transaction);
		CookieUtil.deleteLumisStandardCookies(douiContext.getRequest(), douiContext.getResponse());
		HttpServletRequest request = (HttpServletRequest) douiContext.getRequest();
		HttpServletResponse response = (HttpServletResponse) douiContext.getResponse();
		Cookie[] cookies = request.getCookies();
		if (cookies != null) {
			for (Cookie cookie : cookies) {
				// Expires the cookie by sending it back with max age zero, an empty value and the
				// domain from the login authentication config.
				if (cookie.getName().equals("LtpaToken")) {
					cookie.setMaxAge(0);
					cookie.setDomain(AutenticacaoConfigManager.get("nac/autenticacao/autenticacao.config.xml", "login").getLtpaTokenCookieDomain());
					cookie.setValue("");
					response.addCookie(cookie);
					break;
				}
			}
		}
		// When logout leaves no current session config, the request switches to impersonating the
		// fixed id shown.
		if (SessionConfig.getCurrentSessionConfig() == null) {
			ManagerFactory.getAuthenticationManager().impersonate("00000000D00000000000000000000002");
		}

		douiContext.getRequest().getPortletSession().invalidate();
	}

}
