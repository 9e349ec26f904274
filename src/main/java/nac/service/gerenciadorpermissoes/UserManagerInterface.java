/*
 * Adds or removes a user when the interface renders. It reads operacao and userLogin, left-pads
 * the login with zeros to five characters and calls GerenciadorPermissoesManager. All of this runs
 * inside a portal transaction that commits on success, rolls back on any exception and is always
 * disposed. Non-portal exceptions are wrapped in PortalException.
 */
package nac.service.gerenciadorpermissoes;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;

import lumis.portal.PortalException;
import lumis.portal.serviceinterface.GenericServiceInterface;
import lumis.portal.serviceinterface.IServiceInterfaceRenderRequest;
import lumis.portal.serviceinterface.IServiceInterfaceRenderResponse;
import lumis.portal.serviceinterface.ServiceInterfaceException;
import lumis.portal.transaction.PortalTransactionFactory;
import lumis.util.ITransaction;

/**
 * Interface que adiciona ou remove usuários e fecha o popup
 *
 */
public class UserManagerInterface extends GenericServiceInterface {

	/*
	 * Executa a operação pedida e renderiza o fechamento da janela
	 */
	@Override
	public void render(IServiceInterfaceRenderRequest request, IServiceInterfaceRenderResponse response)
			throws ServiceInterfaceException, PortalException {

		StringBuffer sb = new StringBuffer("");

		try {
			// If the render request isn't an HttpServletRequest, the ClassCastException is caught
			// below and wrapped.
			final HttpServletRequest req = (HttpServletRequest) request;
			ITransaction transaction = PortalTransactionFactory.createTransaction();

			try {
				transaction.begin();

				final String operacao = req.getParameter("operacao");
				final String userLogin = req.getParameter("userLogin");

				// Only "add" writes a page, which closes the popup. "del" writes nothing, and any
				// other or missing operacao just commits. A null userLogin makes lpad throw, which
				// rolls back.
				if ("add".equals(operacao)) {
					GerenciadorPermissoesManager.doAddUserAction(lpad(userLogin, "0", 5));
					sb.append("<html><head>");
					sb.append("<script>window.close();</script>");
					sb.append("</head></html>");
					response.getWriter().write(sb.toString());

				} else if ("del".equals(operacao)) {
					GerenciadorPermissoesManager.doRemoveUserAction(lpad(userLogin, "0", 5));
				}

				transaction.commit();
			} catch (Exception ex) {

				transaction.rollback();
				// The rethrown exception reaches the outer catches, which pass PortalException
				// through and wrap the rest.
				throw ex;

			} finally {
				transaction.dispose();
			}
		} catch (PortalException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new PortalException(ex.getMessage(), ex);
		}
	}

	/**
	 * Adiciona caracteres padroes esquerda do valor
	 *
	 */
	public static String lpad(String src, String pad, int len) {
		// Example: lpad("123","0",5) gives padLen 2 and padTimes 3, builds "000", cuts it to "00"
		// and returns "00123". The extra repeat ensures the built string is at least padLen long.
		if (src.length() >= len) {
			return src;
		}
		int padLen = len - src.length();
		int padTimes = padLen / pad.length() + 1;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < padTimes; i++) {
			sb.append(pad);
		}
		return sb.toString().substring(0, padLen) + src;
	}
}
