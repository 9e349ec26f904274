/*
 * Looks up the insured party's documents through AlteracaoDocumentoServiceManager and shows them
 * as table rows. loadWSData reads the current user's login inside a short transaction and reduces
 * it to the bare user name sent to the service. It then reads the document type, number and
 * CPF/CNPJ filters from the request and calls the service. The raw XML is cached in the
 * application-scope session under the "listarDocumentoSegurado" key, and Documento nodes are then
 * parsed into rows.
 */
package nac.service.alteracaodocumentos.dataprovider;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;
import java.util.Map;

import javax.portlet.PortletSession;

import lumis.doui.source.TabularSource;
import lumis.doui.source.field.ITabularSourceField;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.serviceinterface.IServiceInterfaceRequest;
import lumis.portal.transaction.ITransaction;
import lumis.portal.user.UserConfig;

import sas.ws.commons.AbstractWSDataProvider;
import sas.ws.commons.TransactionCommitUtil;
import sas.ws.commons.WSTools;
import sas.ws.commons.manager.AlteracaoDocumentoServiceManager;

public class ListarDocumentoSeguradoDataProvider extends AbstractWSDataProvider {

    @Override
    public void loadWSData(SessionConfig sessionConfig, TabularSource<ITabularSourceField> source, TransactionCommitUtil transactionManager) throws PortalException {
        // The transaction spans only the user lookup and parameter reads; it is committed before
        // the remote call so it is not held open during that call.
        transactionManager.beginTransaction();

        IServiceInterfaceRequest request = source.getDouiContext().getRequest();
        PortletSession session = request.getPortletSession();
        String login = getCurrentUserLogin(sessionConfig, source.getTransaction());
        
        // the login is a DN; keep only the value of its first "cn=" part
        try {
			// Example: "cn%3Dmaria%2Cou%3Dx" decodes to "cn=maria,ou=x", the split keeps
			// "cn=maria", and the result is "maria".
			login = URLDecoder.decode(login, "UTF-8").split(",")[0].replace("cn=", "");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

        String nmeUsuario = login;
        String nmeSenha = "0";

        String sigTipoDoc = request.getParameter("tipoDocumento");
        String numDocSeguro = request.getParameter("numeroDocumento");
        // Non-digits are stripped, so "123.456.789-00" becomes "12345678900".
        String numCpfCnpj = WSTools.emptyIfNull(request.getParameter("numeroCpfCnpj")).replaceAll("[^\\d]", "");

        transactionManager.commitTransaction();

        if (sigTipoDoc == null) {
            // A missing document type defaults to "PRO"; a missing number is sent as an empty
            // string.
            sigTipoDoc = "PRO";
        }

        if (numDocSeguro == null) {
            numDocSeguro = "";
        }

        if (numCpfCnpj == null) {
            numCpfCnpj = "";
        }

        String query = "/ServiceReturn/ResultData/xmlObjDocumento/RetornoServicos/Documento";
        String cacheKey = "AlteracaoDocumentoService.listarDocumentoSegurado";

        String wsResult = "";
        try {
            wsResult = new AlteracaoDocumentoServiceManager(request).listarDocumentoSegurado(numCpfCnpj, numDocSeguro, nmeSenha, nmeUsuario, sigTipoDoc);
            // The result is cached only after a successful call.
            session.setAttribute(cacheKey, wsResult, PortletSession.APPLICATION_SCOPE);
        } catch (Exception e) {
            // Any service failure is rethrown with the cache key as its message.
            throw new PortalException(cacheKey, e);
        }

        List<Map<String, String>> items = WSTools.getItems(wsResult, query);
        if (items != null) {
            if (!items.isEmpty()) {
                // Only the first document has datInicVigencia cut to its first 10 characters; this
                // throws if that value is missing or shorter.
                Map<String, String> item = items.get(0);
                item.put("datInicVigencia", item.get("datInicVigencia").substring(0, 10));
            }
            WSTools.parseListToRows(source.getData(), items);
        }
    }
    /**
     * Returns the full portal login of the session's user, read with the caller's transaction.
     */
    private String getCurrentUserLogin(SessionConfig sessionConfig, ITransaction transaction) throws PortalException{		
		final String userId = sessionConfig.getUserId();
		final UserConfig userConfig = ManagerFactory.getUserManager().get(sessionConfig, userId, transaction);
		return userConfig.getLogin();
		
	}
}
