/*
 * Computes the PDF URL that URLInspireResolver stores for each row of a source whose columns carry
 * the pesquisaem. prefix. The document type picks the policy and endorsement numbers, and the
 * contract flag picks the fleet or individual document and its parameter order.
 */
package nac.service.pesquisaauto.postload;

import lumis.doui.source.ISourceData;
import lumis.portal.PortalException;

import nac.common.helper.GerarUrlInspireHelper;

public class PesqDiretaEmURLInspirePostLoadProcessor extends URLInspireResolver {

	@Override
	public String calculaUrlInspire(ISourceData row) throws PortalException {
		String cia = (String) row.get("pesquisaem.COD_CIA", String.class);
		String sucursal = (String) row.get("pesquisaem.COD_UNID_EMIS", String.class);

		String apolice;
		String endosso;

		String tipoPesq = (String) row.get("pesquisaem.SIG_TIPO_DOC", String.class);

		// APO and PRO rows hold the policy in NUM_DOC with endorsement 0. Every other type, null
		// included, takes the policy from NUM_APOLICE_VINC and the endorsement from NUM_DOC.
		if ("APO".equals(tipoPesq) || "PRO".equals(tipoPesq)) {
			apolice = (String) row.get("pesquisaem.NUM_DOC", String.class);
			endosso = "0";
		} else {
			apolice = (String) row.get("pesquisaem.NUM_APOLICE_VINC", String.class);
			endosso = (String) row.get("pesquisaem.NUM_DOC", String.class);
		}

		String nomeDocumento;
		String params[];

		if ("FROTA".equals(row.get("pesquisaem.FLG_TIPO_CONTRATO", String.class))) {
			nomeDocumento = INSPIRE_DOC_APOLICE_AUTO_FROTA;
			params = new String[] { (String) row.get("pesquisaem.NUMERO_CONTRATO", String.class), cia, DOC_AUTO_COD_RAMO, sucursal,
					apolice, endosso };
		} else {
			nomeDocumento = INSPIRE_DOC_APOLICE_AUTO_INDIVIDUAL;
			params = new String[] { apolice, cia, sucursal, DOC_AUTO_COD_RAMO, endosso };
		}

		return GerarUrlInspireHelper.getInstance().getURLInspireExibePDF(nomeDocumento, "PDF", params);
	}

}
