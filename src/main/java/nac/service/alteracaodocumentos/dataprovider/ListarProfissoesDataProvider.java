/*
 * Fills a profession table from the Profissao nodes of the same cached "recuperarDocumento" result
 * that ListarBancosDataProvider uses. It turns escaped angle brackets back into characters before
 * the rows are built.
 */
package nac.service.alteracaodocumentos.dataprovider;

import java.util.List;
import java.util.Map;

import javax.portlet.PortletSession;

import lumis.doui.source.TabularSource;
import lumis.doui.source.field.ITabularSourceField;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.serviceinterface.IServiceInterfaceRequest;

import sas.ws.commons.AbstractWSDataProvider;
import sas.ws.commons.TransactionCommitUtil;
import sas.ws.commons.WSTools;

public class ListarProfissoesDataProvider extends AbstractWSDataProvider {

    @Override
    public void loadWSData(SessionConfig sessionConfig, TabularSource<ITabularSourceField> source, TransactionCommitUtil transactionManager) throws PortalException {
        IServiceInterfaceRequest request = source.getDouiContext().getRequest();
        PortletSession session = request.getPortletSession();

        String query = "/ServiceReturn/ResultData/xmlObjProfissoes/Profissao";
        // This is the same application-scope entry the bank list reads, and it must have been
        // stored by an earlier request.
        String cacheKey = "AlteracaoDocumentoService.recuperarDocumento";

        String wsResult = (String) session.getAttribute(cacheKey, PortletSession.APPLICATION_SCOPE);
        List<Map<String, String>> items = WSTools.getItems(wsResult, query);

        if (items != null) {
            // unescape "<" and ">" in the values
            for (Map<String, String> item : items) {
            	for (String key: item.keySet()) {
            		String value = item.get(key);
					// Values containing "&gt;" but no "&lt;" are left escaped; a null value throws
					// NullPointerException.
					if (value.contains("&lt;")) {
						// Example: "A &lt;b&gt;" becomes "A <b>". Each item is changed in place,
						// so the rows built below see the unescaped text.
						item.put(key, value.replace("&lt;", "<").replace("&gt;", ">"));
					}
				}
			}
            WSTools.parseListToRows(source.getData(), items);
        }
    }
}
