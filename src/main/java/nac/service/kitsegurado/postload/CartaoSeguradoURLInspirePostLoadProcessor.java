/*
 * Adds URL_INSPIRE_CARTAO_SEGURADO, a PDF link built by GerarUrlInspireHelper, to each row of a
 * loaded source. For each row it first works out which of DOCUMENTO and APO_VINC is the policy and
 * which is the endorsement. It then picks the document name and argument order by contract type;
 * an empty source is left unchanged.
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

public class CartaoSeguradoURLInspirePostLoadProcessor implements IPostLoadProcessor {

	/**
	 * Ramo code placed fourth in the default argument list and third in the FROTA list.
	 */
	static final String CODIGO_RAMO = "310";

	@Override
	public void processSource(SessionConfig sessionConfig, Source source, Node parametersNode, ITransaction transaction) throws PortalException {

		TabularData tabularData = (TabularData) source.getData();
		if (!tabularData.isEmpty()) {
		
			for (ISourceData row : tabularData.getRows()) {

				String cia = row.get("CIA", String.class);
				String sucursal = row.get("SUC_EMIS", String.class);
				String cadastroNegocio = row.get("NUMERO_CADASTRO_NEGOCIO", String.class);
				String flagTipoContrato = row.get("FLG_TIPO_CONTRATO", String.class);
				
				String[] params;
				String nomeDocumento;
				
				String apolice;
				String endosso;
				
				// For TIPO_DOCUMENTO APOLICE, DOCUMENTO is the policy. For any other type the
				// roles swap, e.g. DOCUMENTO 77 with APO_VINC 12 gives apolice 12 and endosso 77.
				if ("APOLICE".equals(row.get("TIPO_DOCUMENTO", String.class))) {
					apolice = row.get("DOCUMENTO", String.class);
					endosso = row.get("APO_VINC", String.class);
				} else {
					apolice = row.get("APO_VINC", String.class);
					endosso = row.get("DOCUMENTO", String.class);
				}
				
				// Only this branch passes the business registration number, as six arguments. A
				// null number still takes it, because only the empty string is excluded.
				if ("FROTA".equals(flagTipoContrato) && !"".equals(cadastroNegocio)) {
					params = new String[] { cadastroNegocio, cia,CODIGO_RAMO,sucursal, apolice, endosso };
					nomeDocumento = "FROTA_CARTAO";
				} else {
					params = new String[] { apolice, cia, sucursal, CODIGO_RAMO, endosso };
					nomeDocumento = "DAT_EMIS_CARTAO_24H";
				}
				
				String urlInspireCartaoSegurado = GerarUrlInspireHelper.getInstance().getURLInspireExibePDF(nomeDocumento,"PDF", params);
				row.put("URL_INSPIRE_CARTAO_SEGURADO", urlInspireCartaoSegurado);
			}
		}
	}
}
