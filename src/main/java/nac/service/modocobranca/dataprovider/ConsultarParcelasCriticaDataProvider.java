/*
 * Lists the Critica entries of the installment lookup result cached under
 * InstrumentoCobrancaService.Parcelas in the application-scoped portlet session, adding one row
 * per entry. ConsultarParcelasDataProvider writes that entry and stores null when it made no
 * lookup, and in that case no rows are added here.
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
import sas.ws.commons.WSTools;

public class ConsultarParcelasCriticaDataProvider extends AbstractWSDataProvider {

	@Override
	public void loadWSData(SessionConfig sessionConfig,
			TabularSource<ITabularSourceField> source,
			TransactionCommitUtil transactionManager) 
	throws PortalException {
		
		final IServiceInterfaceRequest request = source.getDouiContext().getRequest();
		final PortletSession session = request.getPortletSession();
		final String query, cacheKey;
		
		query = 	"/ServiceReturn/Criticas/Critica";
		cacheKey = 	"InstrumentoCobrancaService.Parcelas";
		
		final String wsResult = (String) session.getAttribute(cacheKey, PortletSession.APPLICATION_SCOPE);
		
		if (wsResult != null) {
		
			List<Map<String, String>> items = WSTools.getItems(wsResult, query);
			
			if (items != null)
				WSTools.parseListToRows(source.getData(), items);
		}
	}

}
