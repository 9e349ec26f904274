/*
 * Adds two PDF link columns to every loaded row, built by GerarUrlInspireHelper from the row's
 * NUMERO_CADASTRO_NEGOCIO.
 */
package nac.service.kitsegurado.postload;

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

public class CalculaLinkDocumentos implements IPostLoadProcessor {
	
	@Override
	public void processSource(SessionConfig sessionConfig, Source source, Node parametersNode, ITransaction transaction) throws PortalException {
		// The cast assumes a tabular source, so any other source type throws ClassCastException
		// here.
		TabularData data = ((TabularSource) source).getData();
		
		for (ISourceData row : data.getRows()) {
			String numCadastro = (String)row.get("NUMERO_CADASTRO_NEGOCIO");
			// One single-element array serves both calls. The calls differ only in document name:
			// FROTA_ITEM_VIGENTE fills URL_KITOTIMIZADO_EMITIDO and FROTA_MOV_MENSAL fills
			// URL_KITOTIMIZADO_ATUALIZADO.
			String[] params	= new String[1];
			params[0] = numCadastro;
			String urlKitOtimizadoEmitidos = GerarUrlInspireHelper.getInstance().getURLInspireExibePDF("FROTA_ITEM_VIGENTE", "PDF", params);
			row.put("URL_KITOTIMIZADO_EMITIDO", urlKitOtimizadoEmitidos);	
			String urlKitOtimizadoAtualizacao = GerarUrlInspireHelper.getInstance().getURLInspireExibePDF("FROTA_MOV_MENSAL", "PDF", params);
			row.put("URL_KITOTIMIZADO_ATUALIZADO", urlKitOtimizadoAtualizacao);
			
		}
	}
}
