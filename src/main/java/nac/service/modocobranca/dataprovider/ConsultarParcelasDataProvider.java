/*
 * Looks up the installments of one policy chosen from the cached policy search and lists the
 * pending ones. The policy is picked by the 1-based position parameter from the
 * InstrumentoCobrancaService.Apolice result, and its identifiers are passed to
 * InstrumentoCobrancaServiceManager.consultaParcelas. The raw answer is cached under
 * InstrumentoCobrancaService.Parcelas for the summary, bank and critique providers.
 */
package nac.service.modocobranca.dataprovider;

import java.rmi.RemoteException;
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
import sas.ws.commons.manager.InstrumentoCobrancaServiceManager;

public class ConsultarParcelasDataProvider extends AbstractWSDataProvider {

	@Override
	public void loadWSData(
			SessionConfig sessionConfig, 
			TabularSource<ITabularSourceField> source,
			TransactionCommitUtil transactionManager) 
	throws PortalException {
		
		transactionManager.beginTransaction();
		
		final IServiceInterfaceRequest request = source.getDouiContext().getRequest();
		final PortletSession session = request.getPortletSession();
		final String wsResultApolice, position;
		final List<Map<String, String>> listaApolices;
		String query, cacheKey;
		
		query = 	"/ServiceReturn/ResultData/xmlReturn/Item";
		cacheKey = 	"InstrumentoCobrancaService.Apolice";
		wsResultApolice = (String) session.getAttribute(cacheKey, PortletSession.APPLICATION_SCOPE);
		position = request.getParameter("position");
		
		transactionManager.commitTransaction();
		
		listaApolices = WSTools.getItems(wsResultApolice, query);
		
		// Nothing is looked up or cached when the cached search has no items or no position was
		// sent.
		if (listaApolices.size() > 0 && position != null) {
			
			int pos = Integer.parseInt(position) -1;
			// The index is clamped at 0, and a single-item list always uses index 0. For example,
			// position=0 or position=3 with one policy both pick index 0.
			pos = (pos < 0) ? 0 : pos;
			
			if (listaApolices.size() == 1)
				pos = 0;
			
			final Map<String, String> apolice = listaApolices.get(pos);
	
			String codigoCia, codigoUnidadeEmissora, numeroApolice, endosso, produto;
	
			codigoCia = apolice.get("CIA");
			codigoUnidadeEmissora = apolice.get("SUC_EMIS");
			produto = apolice.get("COD_PRODUTO");
	
			numeroApolice = apolice.get("DOCUMENTO");
			endosso = null;
	
			// When TIPO_DOCUMENTO is ENDOSSO in any case, DOCUMENTO is sent as endosso and
			// APO_VINC as numeroApolice; otherwise endosso stays null.
			if ("ENDOSSO".equalsIgnoreCase(apolice.get("TIPO_DOCUMENTO"))) {
				endosso = numeroApolice;
				numeroApolice = apolice.get("APO_VINC");
			}
			
			// Only Pendente lines become rows, the same filter
			// ConsultarApoliceDeParcelasDataProvider applies to this cached result.
			query = "/ServiceReturn/ResultData/IBRequest/SAS_CONS_PAR_OUT/MsgData/Transaction/SAS_CONSPAR_OUT/SAS_CONSPAR_LN[SITUACAO='Pendente']";
			cacheKey = "InstrumentoCobrancaService.Parcelas";
			
			String wsResult = null;
			
			try {
				
				//Nao faz chamada de WS se nenhum parametro foi informado
				if (!(	codigoCia == 	null 	&& 
						codigoUnidadeEmissora == null &&
						numeroApolice == null && 
						endosso == null 	 && 
						produto == null )){
					
					wsResult = new InstrumentoCobrancaServiceManager(request).consultaParcelas(
							codigoCia, 	
							codigoUnidadeEmissora, 
							numeroApolice, 
							endosso, 
							produto);
					
				}
				// The result is cached even when null, so a lookup without identifiers clears the
				// previous installments.
				session.setAttribute(cacheKey, wsResult, PortletSession.APPLICATION_SCOPE);
				
			} catch (RemoteException e) {
				throw new PortalException(cacheKey, e);
			}
			
			if (wsResult != null) {
			
				List<Map<String, String>> items = WSTools.getItems(wsResult, query);
				
				if (items != null)
					WSTools.parseListToRows(source.getData(), items);
			}
		}
	}
}
