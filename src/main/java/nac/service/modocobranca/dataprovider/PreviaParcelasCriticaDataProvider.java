/*
 * Loads the return nodes of an installment preview into a tabular source without calling any
 * service. It reads the response that ListarPreviaParcelasDataProvider stored in application-scope
 * session under the same key. Data shows only after that provider has run in the same session, and
 * when the attribute is missing or null the source is left empty.
 */
package nac.service.modocobranca.dataprovider;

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

/**
 * The Class PreviaParcelasCriticaDataProvider.
 */
public class PreviaParcelasCriticaDataProvider extends AbstractWSDataProvider {

	/** {@inheritDoc} */
	@Override
	public void loadWSData(SessionConfig sessionConfig, TabularSource<ITabularSourceField> source, TransactionCommitUtil transactionManager) throws PortalException {

		IServiceInterfaceRequest request = source.getDouiContext().getRequest();
		PortletSession session = request.getPortletSession();

		String wsResult = null;

		// The query selects the RetornoServicos nodes rather than the APA or APM installment
		// lists, so the rows carry the service return data instead of individual installments.
		String query = "/ServiceReturn/ResultData/INSTRUMENTO_COBRANCA_AUTO/RetornoServicos";

		// Lê o resultado da prévia de parcelas guardado na sessão
		String cacheKey = "InstrumentoCobrancaService.PreviaParcelas";
		wsResult = (String) session.getAttribute(cacheKey, PortletSession.APPLICATION_SCOPE);

		// Trata o resultado do servico
		if (wsResult != null) {
			List<Map<String, String>> items = sas.ws.commons.WSTools.getItems(wsResult, query);
			if (items != null) {
				sas.ws.commons.WSTools.parseListToRows(source.getData(), items);
			}
		}
	}

}
