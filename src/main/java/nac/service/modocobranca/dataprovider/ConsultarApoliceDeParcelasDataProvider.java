/*
 * Builds one summary row for a single policy by combining two web-service results cached in the
 * application-scoped portlet session: the policy lookup under InstrumentoCobrancaService.Apolice
 * and the installment lookup under InstrumentoCobrancaService.Parcelas. It calls no service and
 * depends on ConsultarApolicesDataProvider and ConsultarParcelasDataProvider having stored those
 * results. A row is added only when the policy items, the financial installments and the pending
 * installments are all non-empty.
 */
package nac.service.modocobranca.dataprovider;

import java.util.ArrayList;
import java.util.HashMap;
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

public class ConsultarApoliceDeParcelasDataProvider extends AbstractWSDataProvider {

	@Override
	public void loadWSData(
			SessionConfig sessionConfig, 
			TabularSource<ITabularSourceField> source,
			TransactionCommitUtil transactionManager) 
	throws PortalException {
		
		final IServiceInterfaceRequest request = source.getDouiContext().getRequest();
		final PortletSession session = request.getPortletSession();
		final String wsResultApolice, wsResultParcelas;
		final List<Map<String, String>> listaItemsDeApolices;
		final List<Map<String, String>> listaFinanceiroParcelas;
		List<Map<String, String>> listaParcelas;
		List<Map<String, String>> listaValidacaoInstrumentoCobranca;
		String query, cacheKey;
		
		// position is 1-based in the request. For example, position=2 selects index 1 in both the
		// policy item list and the financial installment list, which are read as parallel lists.
		int position = Integer.parseInt(request.getParameter("position")) - 1;

		query = 	"/ServiceReturn/ResultData/xmlReturn/Item";
		cacheKey = 	"InstrumentoCobrancaService.Apolice";
		wsResultApolice = (String) session.getAttribute(cacheKey, PortletSession.APPLICATION_SCOPE);
		listaItemsDeApolices = WSTools.getItems(wsResultApolice, query);

		query = 	"/ServiceReturn/ResultData/xmlFinanceiro/Parcela";
		listaFinanceiroParcelas = WSTools.getItems(wsResultApolice, query);

		// Only installment lines whose SITUACAO is Pendente are selected, so the two totals below
		// count pending lines only.
		query = 	"/ServiceReturn/ResultData/IBRequest/SAS_CONS_PAR_OUT/" +
				"MsgData/Transaction/SAS_CONSPAR_OUT/SAS_CONSPAR_LN[SITUACAO='Pendente']";
		cacheKey = 	"InstrumentoCobrancaService.Parcelas";
		wsResultParcelas = (String) session.getAttribute(cacheKey, PortletSession.APPLICATION_SCOPE);
		listaParcelas = WSTools.getItems(wsResultParcelas, query);

		query = 	"/ServiceReturn/ResultData/ValidacaoInstrumentoCobranca/ValidacaoInstrumentoCobranca";
		listaValidacaoInstrumentoCobranca = WSTools.getItems(wsResultParcelas, query);

		if (listaItemsDeApolices.size() > 0 && listaFinanceiroParcelas.size() > 0 && listaParcelas.size() > 0) {
			final Map<String, String> listaItemsDeApolice = listaItemsDeApolices.get(position);
			final Map<String, String> listaFinanceiroParcela = listaFinanceiroParcelas.get(position);

			//Colocando os dados no apolice
			Map<String, String> row = new HashMap<String, String>();
			row.put("apolice", 			listaItemsDeApolice.get("DOCUMENTO"));
			row.put("endosso", 			listaItemsDeApolice.get("APO_VINC"));
			row.put("cia", 				listaItemsDeApolice.get("CIA"));
			row.put("sucursal", 		listaItemsDeApolice.get("SUC_EMIS"));
			row.put("segurado", 		listaItemsDeApolice.get("SEGURADO"));
			// totalParcelas takes the PARCELA value of the last pending line, while
			// totalParcelasAVencer is the number of pending lines. With pending lines numbered 4,
			// 5 and 6, these give 6 and 3.
			row.put("totalParcelas", 	listaParcelas.get(listaParcelas.size()-1).get("PARCELA"));
			row.put("totalParcelasAVencer", String.valueOf(listaParcelas.size()));
			row.put("valorParcela", 	listaFinanceiroParcela.get("VALOR_PARCELA"));
			row.put("modoCobranca", 	listaFinanceiroParcela.get("FORMA_COBRANCA"));
			row.put("ev", 				listaItemsDeApolice.get("COD_ESTR_VENDA"));
			// The bank is taken from the first validation entry of the installment result.
			row.put("bancoCobranca", 	listaValidacaoInstrumentoCobranca.get(0).get("BANCO_COBRANCA"));

			List<Map<String, String>> items = new ArrayList<Map<String,String>>();
			items.add(row);

			if (items != null)
				WSTools.parseListToRows(source.getData(), items);
		}
	}
}
