/* Stand-in for the portal server (not here): what the portal does before one of the project's own
 * servlets runs: the request's portal session (user=LOGIN, else the one its cookie names, else a
 * guest's; see AuthenticationManager.of) is the current session config, and the request has a
 * current transaction, committed when it ends well. */
package lumis.standin;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;

public class SessionFilter implements Filter {
	public void init(FilterConfig filterConfig) {
	}

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
		lumis.portal.transaction.ITransaction transaction = lumis.portal.transaction.PortalTransactionFactory.createTransaction();
		try {
			((HttpServletRequest) request).getSession();
			SessionConfig.setCurrentSessionConfig(AuthenticationManager.of((HttpServletRequest) request));
			lumis.portal.transaction.PortalTransactionFactory.setCurrentTransaction(transaction);
			transaction.begin();
			chain.doFilter(request, response);
			if (transaction.isActive())
				transaction.commit();
		} catch (PortalException e) {
			throw new ServletException(e);
		} finally {
			lumis.portal.transaction.PortalTransactionFactory.setCurrentTransaction(null);
			SessionConfig.setCurrentSessionConfig(null);
			try {
				transaction.dispose();
			} catch (PortalException e) {
				throw new ServletException(e);
			}
		}
	}

	public void destroy() {
	}
}
