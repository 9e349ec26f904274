/*
 * Builds an installment preview for one policy, chosen by position from a policy list already held
 * in the portlet session. The chosen policy's company, issuing unit, product and document number
 * are sent to the billing-instrument service. Its raw response is stored in application-scope
 * session for the critique provider to read back. The response's APA and APM installment lists are
 * then flattened into rows of five shared columns plus a TIPO tag and appended to the source, APA
 * rows first.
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
import sas.ws.commons.manager.InstrumentoCobrancaServiceManager;

/**
 * The Class ListarPreviaParcelasDataProvider.
 */
public class ListarPreviaParcelasDataProvider extends AbstractWSDataProvider {

	/** {@inheritDoc} */
	@Override
	public void loadWSData(SessionConfig sessionConfig, TabularSource<ITabularSourceField> source, TransactionCommitUtil transactionManager) throws PortalException {

		// COMEÇO DA TRANSACAO //
		transactionManager.beginTransaction();

		IServiceInterfaceRequest request = source.getDouiContext().getRequest();
		PortletSession session = request.getPortletSession();

		String query = null;
		String cacheKeyApolice = null;
		String cacheKey = null;
		String wsResultPreviaParcelas = null;
		String wsResultApolice = null;
		List<Map<String, String>> listaApolices = null;

		query = "/ServiceReturn/ResultData/xmlReturn/Item";
		cacheKeyApolice = "InstrumentoCobrancaService.Apolice";
		// The policy list XML is expected in application scope under this key, and both it and the
		// position parameter are read between the begin and the commit of the transaction.
		wsResultApolice = (String) session.getAttribute(cacheKeyApolice, PortletSession.APPLICATION_SCOPE);
		String position = request.getParameter("position");

		// FIM DA TRANSACAO //
		transactionManager.commitTransaction();

		listaApolices = sas.ws.commons.WSTools.getItems(wsResultApolice, query);

		if (listaApolices.size() > 0 && position != null) {
			// The position is 1-based, so "3" selects index 2, while "0" or a negative value is
			// clamped to the first policy.
			int pos = Integer.parseInt(position) - 1;
			if (pos < 0) {
				pos = 0;
			}
			// With a single policy that policy is always used, so a position of "5" still picks
			// index 0.
			if (listaApolices.size() == 1) {
				pos = 0;
			}
			Map<String, String> apolice = listaApolices.get(pos);
			String codigoCiaS = apolice.get("CIA");
			String codigoUnidadeEmissoraS = apolice.get("SUC_EMIS");
			String produtoS = apolice.get("COD_PRODUTO");
			String numeroApoliceS = apolice.get("DOCUMENTO");
			// The endorsement number and the transaction type below are fixed, so the preview is
			// always requested for endorsement 0 with transaction type 1.
			int endosso = 0;

			cacheKey = "InstrumentoCobrancaService.PreviaParcelas";
			try {

				if ((codigoCiaS != null) || (codigoUnidadeEmissoraS != null) || (numeroApoliceS != null) || (produtoS != null)) {

					int tipoTransacao = 1;
					int codigoCia = Integer.valueOf(codigoCiaS);
					int codigoUnidadeEmissora = Integer.valueOf(codigoUnidadeEmissoraS);
					int numeroApolice = Integer.valueOf(numeroApoliceS);
					int produto = Integer.valueOf(produtoS);

					wsResultPreviaParcelas = new InstrumentoCobrancaServiceManager(request)
							.consultarPreviaParcelas(tipoTransacao, codigoCia, codigoUnidadeEmissora, numeroApolice, endosso, produto);
				}
				// The raw response is stored under a fixed key that
				// PreviaParcelasCriticaDataProvider reads back.
				session.setAttribute(cacheKey, wsResultPreviaParcelas, PortletSession.APPLICATION_SCOPE);

			} catch (Exception e) {
				e.printStackTrace();
				// Any failure, including a non-numeric field passed to Integer.valueOf, is printed
				// and then rethrown with the cache key as the message.
				throw new PortalException(cacheKey, e);
			}

			query = "/ServiceReturn/ResultData/INSTRUMENTO_COBRANCA_AUTO/RetornoServicos/SAS_PREVIA_OUT/ListaParcelasAPA/listaParcelasAPA";
			String queryAuto = query;
			// Both lists sit under the same INSTRUMENTO_COBRANCA_AUTO return node and differ only
			// in their APA or APM element names.
			String queryResidencial = "/ServiceReturn/ResultData/INSTRUMENTO_COBRANCA_AUTO/RetornoServicos/SAS_PREVIA_OUT/ListaParcelasAPM/listaParcelasAPM";

			// Trata o resultado do servico
			if (wsResultPreviaParcelas != null) {

				List<Map<String, String>> itemsAuto = sas.ws.commons.WSTools.getItems(wsResultPreviaParcelas, queryAuto);
				if (itemsAuto.size() > 0) {

					List<Map<String, String>> itemsAuto2 = new ArrayList<Map<String, String>>();

					for (Map<String, String> item : itemsAuto) {

						// Only these five fields are copied, and TIPO is set to APA so rows from
						// both lists can be told apart in one table.
						Map<String, String> row = new HashMap<String, String>();
						row.put("PARCELA", item.get("PARCELA"));
						row.put("VENCIMENTO_ORIGINAL", item.get("VENCIMENTO_ORIGINAL"));
						row.put("VENCIMENTO_PREVISTO", item.get("VENCIMENTO_PREVISTO"));
						row.put("VALOR_ORIGINAL", item.get("VALOR_ORIGINAL"));
						row.put("VALOR_PREVISTO", item.get("VALOR_PREVISTO"));
						row.put("TIPO", "APA");
						itemsAuto2.add(row);

					}
					sas.ws.commons.WSTools.parseListToRows(source.getData(), itemsAuto2);
				}
				List<Map<String, String>> itemsResidencial = sas.ws.commons.WSTools.getItems(wsResultPreviaParcelas, queryResidencial);
				if (itemsResidencial.size() > 0) {

					List<Map<String, String>> itemsResidencial2 = new ArrayList<Map<String, String>>();

					for (Map<String, String> item : itemsResidencial) {

						// This uses the same mapping as the APA loop but is tagged APM, and these
						// rows are appended after the APA rows.
						Map<String, String> row = new HashMap<String, String>();
						row.put("PARCELA", item.get("PARCELA"));
						row.put("VENCIMENTO_ORIGINAL", item.get("VENCIMENTO_ORIGINAL"));
						row.put("VENCIMENTO_PREVISTO", item.get("VENCIMENTO_PREVISTO"));
						row.put("VALOR_ORIGINAL", item.get("VALOR_ORIGINAL"));
						row.put("VALOR_PREVISTO", item.get("VALOR_PREVISTO"));
						row.put("TIPO", "APM");
						itemsResidencial2.add(row);

					}
					sas.ws.commons.WSTools.parseListToRows(source.getData(), itemsResidencial2);
				}
			}
		}

	}
}
