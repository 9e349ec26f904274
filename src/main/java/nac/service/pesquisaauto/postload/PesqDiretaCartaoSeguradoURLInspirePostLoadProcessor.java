/*
 * Adds a URL_INSPIRE_CARTAO_SEGURADO PDF link to each row of any of several sources, which are
 * told apart by id. Column names differ per source, so processSource first calls
 * definePrefixoColuna to set PREFIX and, for some sources, the column-name fields. After that it
 * reads every column as PREFIX plus a field. The document type code picks the policy and
 * endorsement numbers. The contract flag and registration number then choose between the
 * FROTA_CARTAO and DAT_EMIS_CARTAO_24H documents.
 */
package nac.service.pesquisaauto.postload;

import lumis.doui.source.ISourceData;
import lumis.doui.source.Source;
import lumis.doui.source.TabularData;
import lumis.doui.source.postloadprocessor.IPostLoadProcessor;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.util.ITransaction;

import nac.common.helper.GerarUrlInspireHelper;

import org.w3c.dom.Node;

public class PesqDiretaCartaoSeguradoURLInspirePostLoadProcessor implements IPostLoadProcessor {
	/**
	 * Set by definePrefixoColuna before any row is read and prepended to each column-name field
	 * below.
	 */
	private String PREFIX;

	static final String CODIGO_RAMO = "310";
	/**
	 * These fields are not final: definePrefixoColuna overwrites some of them for the Canc, CN,
	 * CPF and Placa sources.
	 */
	private String COD_CIA = "COD_CIA";
	private String SUCURSAL = "COD_UNID_EMIS";
	private String NUMERO_CADASTRO_NEGOCIO = "NUMERO_CADASTRO_NEGOCIO";
	private String FLG_TIPO_CONTRATO = "FLG_TIPO_CONTRATO";
	private String SIG_TIPO_DOC = "SIG_TIPO_DOC";
	private String NUM_DOC = "NUM_DOC";
	private String NUM_APOLICE_VINC = "NUM_APOLICE_VINC";
	private String NUM_ENDOSSO = "NUM_ENDOSSO";

	@Override
	public void processSource(SessionConfig session, Source source, Node parameters, ITransaction transaction)
			throws PortalException {

		TabularData tabularData = (TabularData) source.getData();

		// On an empty source the prefix is never set and nothing is written.
		if (!tabularData.isEmpty()) {
			definePrefixoColuna(source.getId());
			for (ISourceData row : tabularData.getRows()) {

				String cia = (String) row.get(PREFIX + COD_CIA, String.class);
				String sucursal = (String) row.get(PREFIX + SUCURSAL, String.class);
				String cadastroNegocio = (String) row.get(PREFIX + NUMERO_CADASTRO_NEGOCIO, String.class);
				String flagTipoContrato = (String) row.get(PREFIX + FLG_TIPO_CONTRATO, String.class);
				String apolice;
				String endosso;

				String tipoPesq = (String) row.get(PREFIX + SIG_TIPO_DOC, String.class);

				// APO and PRO treat NUM_DOC as the policy with endorsement 0. CP, CN and PL first
				// check NUM_ENDOSSO. Any other code, null included, takes the policy from
				// NUM_APOLICE_VINC and the endorsement from NUM_DOC.
				if ("APO".equals(tipoPesq) || "PRO".equals(tipoPesq)) {
					apolice = (String) row.get(PREFIX + NUM_DOC, String.class);
					endosso = "0";
				} else if ("CP".equals(tipoPesq) || "CN".equals(tipoPesq) || "PL".equals(tipoPesq)) {
					endosso = (String) row.get(PREFIX + NUM_ENDOSSO, String.class);
					// A null or 0 endorsement marks a policy row, so NUM_DOC is the policy.
					if (endosso == null || "0".equals(endosso)) {
						apolice = (String) row.get(PREFIX + NUM_DOC, String.class);
						endosso = "0";
					} else {
						// A nonzero endorsement makes NUM_DOC the endorsement number, and the
						// policy comes from NUM_APOLICE_VINC.
						endosso = (String) row.get(PREFIX + NUM_DOC, String.class);
						apolice = (String) row.get(PREFIX + NUM_APOLICE_VINC, String.class);
					}

				} else {
					apolice = (String) row.get(PREFIX + NUM_APOLICE_VINC, String.class);
					endosso = (String) row.get(PREFIX + NUM_DOC, String.class);
				}

				String params[] = null;
				String nomeDocumento;

				// A FROTA row with an empty registration number falls back to the 24h card. A null
				// registration number passes this test and takes the fleet layout.
				if ("FROTA".equals(flagTipoContrato) && !"".equals(cadastroNegocio)) {
					params = new String[] { cadastroNegocio, cia, CODIGO_RAMO, sucursal, apolice, endosso };
					nomeDocumento = "FROTA_CARTAO";
				} else {
					params = new String[] { apolice, cia, sucursal, CODIGO_RAMO, endosso };
					nomeDocumento = "DAT_EMIS_CARTAO_24H";
				}

				String urlInspireCartaoSegurado = GerarUrlInspireHelper.getInstance().getURLInspireExibePDF(
						nomeDocumento, "PDF", params);

				row.put("URL_INSPIRE_CARTAO_SEGURADO", urlInspireCartaoSegurado);
			}
		}

	}

	/**
	 * Maps the source id to the column prefix; an unknown id gets an empty prefix. CN, CPF and
	 * Placa read unprefixed columns under their own names and differ only in the linked-policy
	 * column. FLG_TIPO_CONTRATO is never renamed, so those sources read it unprefixed.
	 */
	private void definePrefixoColuna(String nomeSource) {

		if ("listaPesqDiretaPP".equals(nomeSource)) {
			PREFIX = "pesquisapp.";
		} else if ("listaPesqDiretaEM".equals(nomeSource)) {
			PREFIX = "pesquisaem.";
		} else if ("listaPesqDiretaRB".equals(nomeSource)) {
			PREFIX = "pesquisarb.";
		} else if ("listaPesqDiretaCanc".equals(nomeSource)) {
			NUM_DOC = "NUM_APOLICE";
			PREFIX = "pesquisacn.";
		} else if ("listaPesqDiretaPE".equals(nomeSource)) {
			PREFIX = "pesquisape.";
		} else if ("listaPesqDiretaCN".equals(nomeSource)) {
			PREFIX = "";
			COD_CIA = "CodigoCompanhiaEmissora";
			SUCURSAL = "CodigoUnidadeEmissora";
			NUMERO_CADASTRO_NEGOCIO = "NumeroCadastroNegocio";
			SIG_TIPO_DOC = "TipoPesquisa";
			NUM_DOC = "NumeroDocumento";
			NUM_APOLICE_VINC = "NumeroApolice";
			NUM_ENDOSSO = "NumeroEndosso";
		} else if ("listaPesqDiretaCPF".equals(nomeSource) || "listaPesqDiretaPlaca".equals(nomeSource)) {
			PREFIX = "";
			COD_CIA = "CodigoCompanhiaEmissora";
			SUCURSAL = "CodigoUnidadeEmissora";
			NUMERO_CADASTRO_NEGOCIO = "NumeroCadastroNegocio";
			SIG_TIPO_DOC = "TipoPesquisa";
			NUM_DOC = "NumeroDocumento";
			NUM_APOLICE_VINC = "NumeroApoliceVinc";
			NUM_ENDOSSO = "NumeroEndosso";
		} else if ("listaPesqDiretaAR".equals(nomeSource)) {
			PREFIX = "pesquisaar";
		} else {
			PREFIX = "";
		}

	}

}
