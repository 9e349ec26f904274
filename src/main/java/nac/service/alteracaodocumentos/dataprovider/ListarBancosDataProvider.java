/*
 * Fills a bank list table from a web service result cached in the application-scope portlet
 * session, sorted by bank name. It calls no service itself. It depends on an earlier request
 * having stored the XML under the "recuperarDocumento" key, the same entry that
 * ListarProfissoesDataProvider reads.
 */
package nac.service.alteracaodocumentos.dataprovider;

import java.util.Collections;
import java.util.Comparator;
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

public class ListarBancosDataProvider extends AbstractWSDataProvider {

    @Override
    public void loadWSData(SessionConfig sessionConfig, TabularSource<ITabularSourceField> source, TransactionCommitUtil transactionManager) throws PortalException {
        IServiceInterfaceRequest request = source.getDouiContext().getRequest();
        PortletSession session = request.getPortletSession();

        String query = "/ServiceReturn/ResultData/xmlObjBancos/Banco";
        String cacheKey = "AlteracaoDocumentoService.recuperarDocumento";

        // Application scope makes the entry visible to every portlet in the same session,
        // whichever one wrote it.
        String wsResult = (String) session.getAttribute(cacheKey, PortletSession.APPLICATION_SCOPE);
        List<Map<String, String>> items = WSTools.getItems(wsResult, query);

        if (items != null) {
            // The sort ignores case, so "abc" comes before "Bcd"; an item without "Nome" makes
            // compare throw NullPointerException.
            Collections.sort(items, new Comparator<Map<String, String>>() {
			@Override
			public int compare(Map<String, String> o1, Map<String, String> o2) {
				String key1 = o1.get("Nome");
				String key2 = o2.get("Nome");
				return key1.compareToIgnoreCase(key2);
			}
		});
            // Rows are appended in the sorted order.
            WSTools.parseListToRows(source.getData(), items);
        }
    }
}
