/*
 * Computes the PDF URL that URLInspireResolver stores for each row of a source with unprefixed
 * columns. TipoDocumento picks the policy and endorsement numbers, and FLG_TIPO_CONTRATO chooses
 * the fleet or individual document with its parameter layout.
 */
package nac.service.pesquisaauto.postload;

import lumis.doui.source.ISourceData;
import lumis.portal.PortalException;

import nac.common.helper.GerarUrlInspireHelper;

public class PesqDiretaCnURLInspirePostLoadProcessor extends URLInspireResolver {

	@Override
	public String calculaUrlInspire(ISourceData row) throws PortalException {

		String cia = (String) row.get("CodigoCompanhiaEmissora", String.class);
		String sucursal = (String) row.get("CodigoUnidadeEmissora", String.class);
		String apolice = "";
		String endosso = "";

		String tipoPesq = (String) row.get("TipoDocumento", String.class);

		// APOLICE uses endorsement 0, and ENDOSSO reads NumeroEndosso. Any other type, null
		// included, leaves both numbers as empty strings in the parameters.
		if ("APOLICE".equals(tipoPesq)) {
			apolice = (String) row.get("NumeroApolice", String.class);
			endosso = "0";
		} else if ("ENDOSSO".equals(tipoPesq)) {
			apolice = (String) row.get("NumeroApolice", String.class);
			endosso = (String) row.get("NumeroEndosso", String.class);
		}

		String nomeDocumento;
		String params[];

		// Only the fleet layout includes NumeroContrato, as its first parameter; DOC_AUTO_COD_RAMO
		// and sucursal swap places between the two layouts.
		if ("FROTA".equals(row.get("FLG_TIPO_CONTRATO", String.class))) {
			nomeDocumento = INSPIRE_DOC_APOLICE_AUTO_FROTA;
			params = new String[] { (String) row.get("NumeroContrato", String.class), cia, DOC_AUTO_COD_RAMO, sucursal,
					apolice, endosso };
		} else {
			nomeDocumento = INSPIRE_DOC_APOLICE_AUTO_INDIVIDUAL;
			params = new String[] { apolice, cia, sucursal, DOC_AUTO_COD_RAMO, endosso };
		}

		return GerarUrlInspireHelper.getInstance().getURLInspireExibePDF(nomeDocumento, "PDF", params);

	}

}
