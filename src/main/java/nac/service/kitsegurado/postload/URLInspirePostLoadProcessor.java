/*
 * Adds two PDF links to each row of a loaded source: DAT_GERACAO_ARQ_APOL for URL_INSPIRE_APOLICE
 * and DAT_EMIS_CARTAO_24H for URL_INSPIRE_PDF. Both come from GerarUrlInspireHelper with the same
 * five arguments, and an empty source is left unchanged.
 */
package nac.service.kitsegurado.postload;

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
	public void processSource(SessionConfig session, Source source, Node node, ITransaction transaction) throws PortalException {

		TabularData tabularData = (TabularData) source.getData();
		if (!tabularData.isEmpty()) {

			for (ISourceData row : tabularData.getRows()) {
				
				String cia = row.get("CIA", String.class);
				String sucursal = row.get("SUC_EMIS", String.class);
				String ramo = "310";
				String apolice = "";
				String endosso = "";
				
				// When TIPO_DOCUMENTO is APOLICE, DOCUMENTO holds the policy and APO_VINC the
				// endorsement. Otherwise the two are read the other way round.
				if ("APOLICE".equals(row.get("TIPO_DOCUMENTO", String.class))) {
					apolice = row.get("DOCUMENTO", String.class);
					endosso = row.get("APO_VINC", String.class);
				} else {
					apolice = row.get("APO_VINC", String.class);
					endosso = row.get("DOCUMENTO", String.class);
				}
				
				// Argument order is policy, company, branch, ramo, endorsement, and this one array
				// is passed to both calls below.
				String[] params = new String[] { apolice, cia, sucursal, ramo, endosso };

				String urlInspireExibeApolice = GerarUrlInspireHelper.getInstance().getURLInspireExibePDF("DAT_GERACAO_ARQ_APOL", "PDF", params);
				row.put("URL_INSPIRE_APOLICE", urlInspireExibeApolice);

				String urlInspireExibePDF = GerarUrlInspireHelper.getInstance().getURLInspireExibePDF("DAT_EMIS_CARTAO_24H", "PDF", params);
				row.put("URL_INSPIRE_PDF", urlInspireExibePDF);

			}
		}
	}
}
