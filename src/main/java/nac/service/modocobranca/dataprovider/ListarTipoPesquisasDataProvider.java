/*
 * Fills a tabular source with one row per tipoPesquisa element from a document-listing web service
 * response. The raw XML comes from a shared cache under a fixed key. The service is called with
 * "1" only on a cache miss, and its result is then cached. A failure in the call is rethrown as a
 * PortalException whose message is the cache key.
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
 * The Class ListarTipoPesquisasDataProvider.
 */
public class ListarTipoPesquisasDataProvider extends AbstractWSDataProvider {

	/** {@inheritDoc} */
	@Override
	public void loadWSData(SessionConfig sessionConfig, TabularSource<ITabularSourceField> source, TransactionCommitUtil transactionManager) throws PortalException {

		IServiceInterfaceRequest request = source.getDouiContext().getRequest();

		String wsResult = null;

		// This query is the only difference from the cia and branch providers: it selects the
		// search-type list from the same cached response.
		String query = "/ServiceReturn/ResultData/listaTipopesquisa/tipoPesquisa";

		// Sempre utiliza o cache pois, não precisa consultar o web service
		// todas as vezes
		String cacheKey = "DocumentoViaApoliceEndossoService.listarDocumentoViaApolice";
		// This key is shared with the other two listing providers, so a response fetched by any
		// one of them is reused here without a new call.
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
			List<Map<String, String>> items = sas.ws.commons.WSTools.getItems(wsResult, query);
			if (items != null) {
				sas.ws.commons.WSTools.parseListToRows(source.getData(), items);
			}
		}
	}
}
