/*
 * Fills a tabular source with one row per cia element from a document-listing web service
 * response. The raw XML is first looked up in a shared cache under a fixed key. Only on a miss is
 * the service called with the argument "1", and its result is then stored back so later requests
 * skip the call. A failure in that call surfaces as a PortalException whose message is the cache
 * key.
 */
package nac.service.modocobranca.dataprovider;

import java.util.List;
import java.util.Map;

import lumis.doui.source.TabularSource;
import lumis.doui.source.field.ITabularSourceField;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.serviceinterface.IServiceInterfaceRequest;

import sas.ws.commons.AbstractWSDataProvider;
import sas.ws.commons.TransactionCommitUtil;
import sas.ws.commons.manager.DocumentoViaApoliceEndossoServiceManager;

/**
 * The Class ListarCiasDataProvider.
 */
public class ListarCiasDataProvider extends AbstractWSDataProvider {

	/** {@inheritDoc} */
	@Override
	public void loadWSData(SessionConfig sessionConfig, TabularSource<ITabularSourceField> source, TransactionCommitUtil transactionManager) throws PortalException {

		IServiceInterfaceRequest request = source.getDouiContext().getRequest();

		String wsResult = null;

		String query = "/ServiceReturn/ResultData/listaCias/cia";

		// Sempre utiliza o cache pois, não precisa consultar o web service
		// todas as vezes
		String cacheKey = "DocumentoViaApoliceEndossoService.listarDocumentoViaApolice";
		// The same key and the same call are used by the sucursais and search-type providers, so
		// one fetch serves all three lists.
		wsResult = sas.ws.commons.WSTools.getWSCachedResult(cacheKey);
		if (wsResult == null) {
			try {
				wsResult = new DocumentoViaApoliceEndossoServiceManager(request).listarDocumentoViaApolice("1");
				sas.ws.commons.WSTools.setWSCachedResult(cacheKey, wsResult);
			} catch (Exception e) {
				throw new PortalException(cacheKey, e);
			}
		}

		// Trata o resultado do servico
		if (wsResult != null) {
			// The query picks only the company list out of the shared response, and rows are
			// appended only when the lookup returns a list.
			List<Map<String, String>> items = sas.ws.commons.WSTools.getItems(wsResult, query);
			if (items != null) {
				sas.ws.commons.WSTools.parseListToRows(source.getData(), items);
			}
		}
	}
}
