/*
 * Computes the PDF URL that URLInspireResolver stores for each row of a source whose columns carry
 * the pesquisacn. prefix. SIG_TIPO_DOC picks the columns that supply the policy and endorsement
 * numbers. FLG_TIPO_CONTRATO then chooses between the fleet and individual document names, each
 * with its own parameter layout.
 */
package nac.service.pesquisaauto.postload;

import lumis.doui.source.ISourceData;
import lumis.portal.PortalException;

import nac.common.helper.GerarUrlInspireHelper;

public class PesqDiretaCancURLInspirePostLoadProcessor extends URLInspireResolver {

	@Override
	public String calculaUrlInspire(ISourceData row) throws PortalException {

		String cia = (String) row.get("pesquisacn.COD_CIA", String.class);
		String sucursal = (String) row.get("pesquisacn.COD_UNID_EMIS", String.class);
		String apolice = "";
		String endosso = "";

		String tipoPesq = (String) row.get("pesquisacn.SIG_TIPO_DOC", String.class);

		// APO and PRO use endorsement 0, while END and PEN read both numbers; PEN takes the policy
		// from NUM_APOLICE_VINC and the endorsement from NUM_DOC. Any other code leaves both as
		// empty strings.
		if ("APO".equals(tipoPesq)) {
			apolice = (String) row.get("pesquisacn.NUM_APOLICE", String.class);
			endosso = "0";
		} else if ("END".equals(tipoPesq)) {
			apolice = (String) row.get("pesquisacn.NUM_APOLICE", String.class);
			endosso = (String) row.get("pesquisacn.NUM_ENDOSSO", String.class);
		} else if ("PRO".equals(tipoPesq)) {
			apolice = (String) row.get("pesquisacn.NUM_DOC", String.class);
			endosso = "0";
		} else if ("PEN".equals(tipoPesq)) {
			apolice = (String) row.get("pesquisacn.NUM_APOLICE_VINC", String.class);
			endosso = (String) row.get("pesquisacn.NUM_DOC", String.class);
		}

		String params[] = null;
		String wfd = null;

		// The fleet layout leads with NUMERO_CONTRATO and puts DOC_AUTO_COD_RAMO before sucursal.
		// The individual layout reverses those two, so an APO row with policy 123 gives {123, cia,
		// sucursal, 310, 0}.
		if ("FROTA".equals(row.get("pesquisacn.FLG_TIPO_CONTRATO", String.class))) {
			wfd = INSPIRE_DOC_APOLICE_AUTO_FROTA;
			params = new String[] { (String) row.get("pesquisacn.NUMERO_CONTRATO", String.class), cia, DOC_AUTO_COD_RAMO,
					sucursal, apolice, endosso };
		} else {
			wfd = INSPIRE_DOC_APOLICE_AUTO_INDIVIDUAL;
			params = new String[] { apolice, cia, sucursal, DOC_AUTO_COD_RAMO, endosso };
		}

		return GerarUrlInspireHelper.getInstance().getURLInspireExibePDF(wfd, "PDF", params);

	}

}
