/*
 * Post-load step that adds a URL_EXTRATO link to every loaded row when the request carries a known
 * tipoExtrato together with proposta and cpf. The type code picks the report name, the cpf loses
 * its dots and hyphens, and GerarUrlInspireHelper builds a PDF URL from the report name, the
 * proposta and the cpf. Nothing row-specific enters the URL, so every row gets the same one.
 */
package nac.service.extratoprevidencia;

import lumis.doui.source.ISourceData;
import lumis.doui.source.Source;
import lumis.doui.source.TabularData;
import lumis.doui.source.postloadprocessor.IPostLoadProcessor;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.util.ITransaction;

import nac.common.helper.GerarUrlInspireHelper;

import org.w3c.dom.Node;

public class GerarExtratoPrevidenciaPostLoadProcessor implements IPostLoadProcessor{

	private static final String EMPRESARIAL = "1";
	private static final String INDIVIDUAL = "2";
	private static final String TRADICIONAL = "3";
	
	
	@Override
	public void processSource(SessionConfig session, Source source, Node node,
			ITransaction transaction) throws PortalException {
		TabularData tabularData = (TabularData) source.getData();
		if (!tabularData.getRows().isEmpty()) {
			String tipoExtrato = source.getDouiContext().getRequest().getParameter("tipoExtrato");
			String proposta = source.getDouiContext().getRequest().getParameter("proposta");
			String cpf = source.getDouiContext().getRequest().getParameter("cpf");
			for (ISourceData row : tabularData.getRows()) {
				String urlExtrato = getUrlExtrato(tipoExtrato);
				if (urlExtrato !=null && proposta !=null && cpf !=null){ 
					cpf = removeMask(cpf);
					String[] params = { proposta, cpf };
					String url = GerarUrlInspireHelper.getInstance().getURLInspireExibePDF(urlExtrato, "PDF", params);
					row.put("URL_EXTRATO", url);
				}
			}
		}
	}


	/**
	 * Maps the request code to a report name: "1" is empresarial, "2" is individual and "3" is
	 * tradicional. Any other value, or null, gives null, which leaves the rows without a URL.
	 */
	private String getUrlExtrato(String tipoExtrato){
		if (EMPRESARIAL.equals(tipoExtrato)){
			return "EXTRATO_VP_EMPRESARIAL";
		}else if (INDIVIDUAL.equals(tipoExtrato)){
			return "EXTRATO_VP_INDIVIDUAL";
		}else if (TRADICIONAL.equals(tipoExtrato)){
			return "EXTRATO_VP_TRADICIONAL";
		}
		
		return null;
	}
	
	private String removeMask (String cpf){
		return cpf.replaceAll("[.-]", "");
	}

}
