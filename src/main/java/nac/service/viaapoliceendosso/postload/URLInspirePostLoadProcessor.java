/*
 * Runs after a source loads and adds a URL_INSPIRE_APOLICE field to each row. The value is an
 * Inspire PDF link built from the row's company, issuing unit, policy and endorsement numbers,
 * with a fixed branch code. An empty source is left untouched.
 */
package nac.service.viaapoliceendosso.postload;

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
	public void processSource(SessionConfig sessionConfig, Source source,
			Node node, ITransaction transaction) throws PortalException {

		// The cast assumes the source holds tabular data; any other data type fails here with a
		// ClassCastException.
		TabularData tabularData = (TabularData) source.getData();

		if (!tabularData.isEmpty()) {

			for (ISourceData iSourceData : tabularData.getRows()) {
				String cia = iSourceData.get("CodigoCompanhiaEmissora", String.class);
				String sucursal = iSourceData.get("CodigoUnidadeEmissora", String.class);
				// The branch code is the same for every row and is not read from the data.
				String ramo = "310";
				String apolice = "";
				String endosso = "";
				
				// For rows that are not "APOLICE", the two numbers are swapped. For example,
				// NumeroApolice "100" and NumeroEndosso "7" give apolice "7" and endosso "100".
				if ("APOLICE".equals(iSourceData.get("TipoDocumento", String.class))) {
					apolice = iSourceData.get("NumeroApolice", String.class);
					endosso = iSourceData.get("NumeroEndosso", String.class);
				}else {
					apolice = iSourceData.get("NumeroEndosso", String.class);
					endosso = iSourceData.get("NumeroApolice", String.class);
				}	

				// The helper takes its parameters by position, so this order (policy, company,
				// unit, branch, endorsement) must be kept.
				String params[] = { apolice, cia, sucursal, ramo, endosso };
				String urlInspireExibeApolice = GerarUrlInspireHelper.getInstance().getURLInspireExibePDF("DAT_GERACAO_ARQ_APOL", "PDF", params);

				iSourceData.put("URL_INSPIRE_APOLICE", urlInspireExibeApolice);
			}
		}

	}

}
