/*
 * Computes the PDF URL that URLInspireResolver stores for each row of a source with unprefixed
 * columns. It picks the fleet or individual document and parameter layout from FLG_TIPO_CONTRATO.
 */
package nac.service.pesquisaauto.postload;

import lumis.doui.source.ISourceData;
import lumis.portal.PortalException;

import nac.common.helper.GerarUrlInspireHelper;

public class PesqDiretaCpfURLInspirePostLoadProcessor extends URLInspireResolver {

	@Override
	public String calculaUrlInspire(ISourceData row) throws PortalException {

		String cia = (String) row.get("CodigoCompanhiaEmissora", String.class);
		String sucursal = (String) row.get("CodigoUnidadeEmissora", String.class);
		String tipoPesq = (String) row.get("TipoDocumento", String.class);

		String apolice;
		String endosso;

		// Only ENDOSSO rows take the policy from NumeroApoliceVinc and the endorsement from
		// NumeroDocumento. Every other type, null included, treats NumeroDocumento as the policy
		// with endorsement 0.
		if ("ENDOSSO".equals(tipoPesq)) {
			apolice = (String) row.get("NumeroApoliceVinc", String.class);
			endosso = (String) row.get("NumeroDocumento", String.class);
		} else {
			apolice = (String) row.get("NumeroDocumento", String.class);
			endosso = "0";
		}

		String nomeDocumento;
		String params[];

		// Example: a non-fleet policy row with NumeroDocumento 55 yields params {55, cia,
		// sucursal, 310, 0}.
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
