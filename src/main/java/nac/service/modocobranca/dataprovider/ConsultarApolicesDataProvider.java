/*
 * Runs the policy search through InstrumentoCobrancaServiceManager and lists the returned items.
 * The search fields are read from the request according to selTipoBuscaDdl, and the service is
 * called only when a search type was sent. The raw result and the CPF/CNPJ are then cached in the
 * application-scoped portlet session for the other providers in this package.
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
import sas.ws.commons.manager.InstrumentoCobrancaServiceManager;

public class ConsultarApolicesDataProvider extends AbstractWSDataProvider {

	@Override
	public void loadWSData(
			SessionConfig sessionConfig, 
			TabularSource<ITabularSourceField> source,
			TransactionCommitUtil transactionManager) 
	throws PortalException {
		transactionManager.beginTransaction();
		final IServiceInterfaceRequest request = source.getDouiContext().getRequest();
		final PortletSession session = request.getPortletSession();
		String tipoPesquisa, codigoCia, codigoUnidadeEmissora,numeroApolice, 
		numeroEndosso, cpfCnpj;	
		InstrumentoCobrancaServiceManager icsm;
		String query, cacheKey;
		String wsResult = null;
		
		tipoPesquisa = request.getParameter("selTipoBuscaDdl");
		
		//Valores informados na consulta de apolices
		cpfCnpj = codigoCia = codigoUnidadeEmissora = numeroApolice = 
			numeroEndosso = null;
		
		if (tipoPesquisa != null) {
			// Type C searches by CPF/CNPJ with every non-digit removed, so 123.456.789-01 becomes
			// 12345678901. Any other type sends codigoCia and codigoUnidadeEmissora, plus
			// numeroEndosso when the type ends in E or numeroApolice otherwise.
			if (tipoPesquisa.equals("C")) {
				cpfCnpj = request.getParameter("cpfCnpj").replaceAll("[^\\d]", "");
			} else {

				codigoCia = request.getParameter("codigoCia");
				codigoUnidadeEmissora = request.getParameter("codigoUnidadeEmissora");
				if (tipoPesquisa.endsWith("E")) {
					numeroEndosso = request.getParameter("numeroEndosso");
				} else {
					numeroApolice = request.getParameter("numeroApolice");
				}
			}
		}

		transactionManager.commitTransaction();

		query =		"/ServiceReturn/ResultData/xmlReturn/Item";
		cacheKey =	"InstrumentoCobrancaService.Apolice";
		
		// The search fields are set only when tipoPesquisa is non-null, so this check calls the
		// service exactly when a search type was sent.
		try {
			
			//Se nenhum dos Parametros de busca foram passados nao faz chamada do WS
			if (	!(tipoPesquisa == null  	 	&& codigoCia == null 		 	&&  
						codigoUnidadeEmissora == null &&  numeroApolice == null && 
						numeroEndosso == null)){
			
				icsm = new InstrumentoCobrancaServiceManager(request);	

				wsResult = icsm.consultarApolice(
						codigoCia, codigoUnidadeEmissora, numeroApolice, numeroEndosso, cpfCnpj);
			}
			
			// The result is stored even when null, which replaces any earlier search so the
			// dependent providers find nothing.
			session.setAttribute(cacheKey, wsResult, PortletSession.APPLICATION_SCOPE);
			session.setAttribute(cacheKey+"cpfCnpj", cpfCnpj, PortletSession.APPLICATION_SCOPE);
			
		} catch (Exception e) {
			// Any failure while calling or caching is rethrown as a PortalException whose message
			// is the cache key.
			throw new PortalException(cacheKey, e);
		}
		
		if (wsResult != null) {
		
			List<Map<String, String>> items = WSTools.getItems(wsResult, query);
			
			if (items != null)
				WSTools.parseListToRows(source.getData(), items);
		}
		
	}

	
}
