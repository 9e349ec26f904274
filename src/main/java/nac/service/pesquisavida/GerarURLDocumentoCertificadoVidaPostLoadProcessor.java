/*
 * Post-load step for a tabular source: every row that has both NUM_CNPJ_CPF_CLIENTE and NUM_DOC is
 * given a URL_DOCUMENTO_CERTIFICADO_VIDA value, built by GerarUrlInspireHelper for the
 * DOCUMENTO_CERTIFICADO_VIDA document in PDF form. The helper gets the document number unchanged
 * and the client CPF/CNPJ, which formataCpfCnpj masks once addZerosCpfCnpj has padded it. Rows
 * missing either value get no URL key.
 */
package nac.service.pesquisavida;

import lumis.doui.source.ISourceData;
import lumis.doui.source.Source;
import lumis.doui.source.TabularData;
import lumis.doui.source.postloadprocessor.IPostLoadProcessor;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.util.ITransaction;

import nac.common.helper.GerarUrlInspireHelper;

import org.w3c.dom.Node;

public class GerarURLDocumentoCertificadoVidaPostLoadProcessor implements IPostLoadProcessor {
	
	public void processSource(SessionConfig sessionConfig, Source source, Node node, ITransaction itransaction) throws PortalException {
		// Only tabular source data is accepted; any other type makes this cast throw a
		// ClassCastException.
		TabularData tdata = (TabularData) source.getData();
		
		// Confirma se encontrou informações para a tabela.
		if (!tdata.getRows().isEmpty()) {
			// passa por todos os resultados retornados
			for (ISourceData sdata : tdata.getRows()) {
				// Só gera a URL quando há cpf/cnpj e número da apólice
				if (
						(sdata.get("NUM_CNPJ_CPF_CLIENTE", String.class) != null) 
						&& (sdata.get("NUM_DOC", String.class) != null)
					)
				{
					String ARG1_PRM = (String) sdata.get("NUM_DOC", String.class);
					String ARG2_PRM = formataCpfCnpj((String) sdata.get("NUM_CNPJ_CPF_CLIENTE", String.class));
					
					String [] parametros = {ARG1_PRM,ARG2_PRM};
					
					sdata.put("URL_DOCUMENTO_CERTIFICADO_VIDA",GerarUrlInspireHelper.getInstance().getURLInspireExibePDF("DOCUMENTO_CERTIFICADO_VIDA", "PDF", parametros));					
				}								
			}			
		}		
	}
	
	public String formataCpfCnpj(String valor) {
		String valorFormatado = addZerosCpfCnpj(valor);
		// The padded length chooses between masks: 14 digits such as "12345678000190" give
		// "12#345#678/0001-90", and 11 digits such as "12345678901" give "123#456#789-01".
		if(valorFormatado.length() > 11)
			valorFormatado = valorFormatado.replaceAll("(\\d{2})(\\d{3})(\\d{3})(\\d{4})(\\d{2})", "$1#$2#$3/$4-$5");
		else
			valorFormatado = valorFormatado.replaceAll("(\\d{3})(\\d{3})(\\d{3})(\\d{2})", "$1#$2#$3-$4");
		return valorFormatado;
	}
	
	public String addZerosCpfCnpj(String valor) {
		int capacidade = valor.length();
		StringBuilder pattern =  new StringBuilder();
		if (capacidade > 11){
			// Lengths 12 and 13 are padded to 14, lengths of 11 or less to 11, so "" becomes
			// eleven zeros; values over 14 characters get no padding.
			for (int i = 14; i>capacidade ;i--){
				pattern.append("0");
			}
		} else {
			for (int i = 11; i>capacidade ;i--){
				pattern.append("0");
			}	
		} 
		return pattern.toString()+valor;
	}
}
