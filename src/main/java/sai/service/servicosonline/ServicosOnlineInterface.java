/*
 * Renders an XML fragment of option elements for the online-services data. The request parameter
 * tipo decides whether id is looked up as a tipo1 id, returning kind-2 rows, or as a tipo2 id,
 * returning kind-3 rows. Each returned row becomes an option with an XML-encoded id and title. Any
 * failure writes the plain text erro instead of XML, so callers must check for that string.
 */
package sai.service.servicosonline;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

import javax.servlet.http.HttpServletRequest;

import lumis.portal.PortalException;
import lumis.portal.serviceinterface.GenericServiceInterface;
import lumis.portal.serviceinterface.IServiceInterfaceRenderRequest;
import lumis.portal.serviceinterface.IServiceInterfaceRenderResponse;
import lumis.portal.serviceinterface.ServiceInterfaceException;
import lumis.portal.transaction.PortalTransactionFactory;
import lumis.util.ITransaction;

public class ServicosOnlineInterface extends GenericServiceInterface {

	@Override
	public void render(IServiceInterfaceRenderRequest request, IServiceInterfaceRenderResponse response) throws ServiceInterfaceException, PortalException {
		String id = "";
		String tipo = "";

		try {
			// The cast needs the render request to also be an HttpServletRequest. If it is not,
			// the ClassCastException reaches the outer catch and the response is erro.
			HttpServletRequest req = (HttpServletRequest) request;
			ITransaction transaction = PortalTransactionFactory.createTransaction();

			try {
				transaction.begin();

				id = req.getParameter("id");
				tipo = req.getParameter("tipo");

				Collection<ServicoOnlineVO> lista = new ArrayList<ServicoOnlineVO>();

				ServicosOnlineDaoJdbc dao = new ServicosOnlineDaoJdbc();

				// Only a tipo of exactly "2" selects the kind-2 lookup. Any other value, including
				// null, falls back to kind 3.
				if("2".equals(tipo)){
					lista = dao.getTipo2ByTipo1Id(id, transaction);
				} else {
					lista = dao.getTipo3ByTipo2Id(id, transaction);
				}

				response.getWriter().write( "<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?>" );
				response.getWriter().write( "<resultData>" );
				for(ServicoOnlineVO row : lista)
				{
					response.getWriter().write( "<option value=\"" + lumis.util.XmlUtil.encodeXml(row.getId()) + "\">" );
					response.getWriter().write( lumis.util.XmlUtil.encodeXml(row.getTitulo()) + "</option>" );
				}
				response.getWriter().write( "</resultData>" );
			} catch (Exception e) {
				// Rolls back, then throws a bare Exception that the outer catch turns into the
				// erro text. The finally block disposes the transaction on both the success and
				// failure paths.
				transaction.rollback();
				throw new Exception();
			} finally {
				if (transaction != null)
					transaction.dispose();
			}

		} catch (Exception e) {
			try {
				// Only an IOException while writing this fallback text becomes a PortalException.
				response.getWriter().write( "erro" );
			} catch (IOException exception) {
				throw new PortalException(exception.getMessage());
			}
		}
	}
}
