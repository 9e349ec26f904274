/*
 * Runs after the tabular source loads and adds a URL_INSPIRE_APOLICE value to each row. The value
 * is built by GerarUrlInspireHelper from the row's CIA, SUC_EMIS, policy and endorsement numbers,
 * with the fixed value 310 as ramo. An empty result is left untouched.
 */
package nac.service.documentosemitidos.postload;

import lumis.doui.source.ISourceData;
import lumis.doui.source.Source;
import lumis.doui.source.TabularData;
import lumis.doui.source.postloadprocessor.IPostLoadProcessor;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.util.ITransaction;

import nac.common.helper.GerarUrlInspireHelper;

import org.w3c.dom.Node;

public class URLInspirePostLoadProcessor implements IPostLoadProcessor {
	

	@Override
	public void processSource(SessionConfig sessionConfig, Source source, Node node, ITransaction transaction) throws PortalException {
		
		TabularData tabularData = (TabularData) source.getData();
		
		if(!tabularData.isEmpty()) {
			for (ISourceData iSourceData : tabularData.getRows()) {
				
				String cia = (String) iSourceData.get("CIA", String.class);
				String sucursal = (String) iSourceData.get("SUC_EMIS", String.class);
				String ramo = "310";
				
				String apolice = "";
				String endosso = "";
				
				// In APOLICE rows, the policy is in DOCUMENTO and the endorsement in APO_VINC, and
				// any other type swaps the two. For example, DOCUMENTO 123 with APO_VINC 456 on a
				// non-APOLICE row gives apolice 456 and endosso 123.
				if("APOLICE".equals(iSourceData.get("TIPO_DOCUMENTO", String.class))){
					apolice = (String) iSourceData.get("DOCUMENTO", String.class);
					endosso = (String) iSourceData.get("APO_VINC", String.class);
				} else {
					apolice = (String) iSourceData.get("APO_VINC", String.class);
					endosso = (String) iSourceData.get("DOCUMENTO", String.class);
				}
				// The helper receives the values in this fixed order: apolice, cia, sucursal,
				// ramo, endosso.
				String[] params = {
						apolice,
						cia,
						sucursal,
						ramo,
						endosso,
				};	
				
				String urlInspireExibeApolice = GerarUrlInspireHelper.getInstance().getURLInspireExibePDF("DAT_GERACAO_ARQ_APOL", "PDF", params);
				
				// The URL is written back into the same row, so it becomes part of the rendered
				// data.
				iSourceData.put("URL_INSPIRE_APOLICE", urlInspireExibeApolice);
			}
		}

	}

}
