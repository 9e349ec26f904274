/*
 * Adds two PDF link columns to every row of a loaded tabular source, both built by
 * GerarUrlInspireHelper from the row's NumeroCadastroNegocio value: URL_KITOTIMIZADO_EMITIDO from
 * the FROTA_ITEM_VIGENTE document and URL_KITOTIMIZADO_ATUALIZADO from FROTA_MOV_MENSAL.
 */
package nac.service.pesquisaauto.postload;

import lumis.doui.source.ISourceData;
import lumis.doui.source.Source;
import lumis.doui.source.TabularData;
import lumis.doui.source.TabularSource;
import lumis.doui.source.postloadprocessor.IPostLoadProcessor;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.util.ITransaction;

import nac.common.helper.GerarUrlInspireHelper;

import org.w3c.dom.Node;

public class CalculaLinkKitOtimizado implements IPostLoadProcessor {

	@Override
	public void processSource(SessionConfig session, Source source, Node parameters, ITransaction transaction)
			throws PortalException {

		// The cast requires a TabularSource; any other source type throws ClassCastException
		// before any row is touched.
		TabularData data = ((TabularSource) source).getData();

		for (ISourceData row : data.getRows()) {

			String numCadastro = (String) row.get("NumeroCadastroNegocio");

			// One single-element array feeds both calls, so both links depend only on the
			// registration number.
			String params[] = new String[] { numCadastro };

			String urlKitOtimizadoEmitidos = GerarUrlInspireHelper.getInstance().getURLInspireExibePDF(
					"FROTA_ITEM_VIGENTE", "PDF", params);

			row.put("URL_KITOTIMIZADO_EMITIDO", urlKitOtimizadoEmitidos);

			String urlKitOtimizadoAtualizacao = GerarUrlInspireHelper.getInstance().getURLInspireExibePDF(
					"FROTA_MOV_MENSAL", "PDF", params);

			row.put("URL_KITOTIMIZADO_ATUALIZADO", urlKitOtimizadoAtualizacao);

		}

	}

}
