/*
 * Answers a POST with plain text true when the caller holds a valid authenticated portal session,
 * and with HTTP 500 otherwise. forward chooses the answer, and validaSession checks the session
 * inside its own portal transaction. Any failure is logged and turned into the same 500.
 */
package nac.service.integracao.auth.forward;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.transaction.ITransaction;
import lumis.portal.transaction.PortalTransactionFactory;
import lumis.util.log.ILogger;
import lumis.util.log.LoggerFactory;

public class NacIntegracaoAuthForward extends HttpServlet {

	private static final long serialVersionUID = 1L;
	
	private static final ILogger logger = LoggerFactory.getLogger(NacIntegracaoAuthForward.class);

	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		try {
			response.setContentType("text/plain");
			response.setCharacterEncoding("UTF-8");
			forward(request, response);
		} catch (IOException e) {
			logger.error(e);
			redirecionaErro(response);
		}
	}
	
	private void forward(HttpServletRequest request, HttpServletResponse response) throws IOException {
		try {
			// Because && short-circuits, validaSession runs only when the container already
			// accepts the requested session id.
			if (request.isRequestedSessionIdValid() && validaSession()) {
				response.getWriter().write("true");
				response.setStatus(HttpServletResponse.SC_OK);
			} else {
				redirecionaErro(response);
			}
		} catch (PortalException e) {
			logger.error(e);
			redirecionaErro(response);
		} 
	}

	private boolean validaSession() throws PortalException {

		ITransaction transaction = PortalTransactionFactory.createTransaction();
		try {
			SessionConfig sessionConfig = SessionConfig.getCurrentSessionConfig();

			transaction.begin();

			// The null check comes first, so getUserId is never called on a missing config. The
			// two fixed user ids are refused even when the session id validates.
			if (sessionConfig == null || !ManagerFactory.getAuthenticationManager().validateSessionId(sessionConfig, transaction)
					|| (sessionConfig.getUserId().equals("00000000D00000000000000000000002") || sessionConfig.getUserId().equals("00000000D00000000000000000000001"))) {
				return false;
			}

			// The transaction is committed only on the accepted path. On the false return, finally
			// disposes it without a commit.
			transaction.commit();

			return true;
		} finally {
			transaction.dispose();
		}
	}
	
	private void redirecionaErro(HttpServletResponse response) {
		try {
			// Exceptions here, such as IllegalStateException when the response is already
			// committed, are only logged, so the error path itself never throws.
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		} catch (Exception e) {
			logger.error(e);
		}
	}	
	
}
