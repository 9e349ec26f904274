/*
 * Fills the table source with the mailing addresses of the insured person whose CPF/CNPJ is kept
 * in the portlet session under arealogada.CpfCnpj. It calls the insured-person web service's
 * address listing and parses the XML reply. Each enderecoSegurado element under
 * /ServiceReturn/ResultData/msgRetorno becomes a row whose columns carry the same names as the XML
 * elements. Without a session CPF/CNPJ the table stays empty, and any exception is only logged.
 */
package br.com.evtavia.arealogada.service.segurado.usuario.dataprovider;

import br.com.evtavia.arealogada.webservice.manager.WebServiceManagerFactory;

import lumis.doui.source.IDataProvider;
import lumis.doui.source.ISourceData;
import lumis.doui.table.TableSource;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.util.ITransaction;
import lumis.util.XmlUtil;
import lumis.util.log.ILogger;
import lumis.util.log.LoggerFactory;

import org.w3c.dom.Node;

public class EnderecoSeguradoDataProvider implements IDataProvider<TableSource> {

	private static ILogger logger = LoggerFactory.getLogger(EnderecoSeguradoDataProvider.class);

    /**
     * Reads data from the data source thru configured parameters and fill results into it.
     * 
     * @param sessionConfig
     *            configurated for the session where the data provider execution is occurring
     * @param source
     *            parameterizable and fillable data source
     * @param transaction
     *            unit of work transaction which might be used by implementors to participate in lumis transaction
     * @throws PortalException
     */
    @Override
    public void loadData(SessionConfig sessionConfig, TableSource source, ITransaction transaction)
    		throws PortalException {
    	
    	try {

    		String cpfCnpj = (String) source.getDouiContext().getRequest().getPortletSession()
    				.getAttribute("arealogada.CpfCnpj", 1);
    		
    		// Without the session value no service call is made and the address table has no rows.
    		if (cpfCnpj != null) {
    			
    			String result = WebServiceManagerFactory.getSeguradoServiceManager(
        				source.getDouiContext().getRequest()).listarEnderecoSegurado(cpfCnpj);
    			
    			// A person can have several addresses, and each matching element becomes its own
    			// row, in the order of the reply.
    			Node[] nodes = XmlUtil.selectNodes("enderecoSegurado", XmlUtil.selectSingleNode(
    					"/ServiceReturn/ResultData/msgRetorno", XmlUtil.getDocument(result)));
    			
    			for (Node node : nodes) {
   
    				ISourceData row = source.getData().addRow();

    				// Column keys match the XML element names one to one, so renaming a column
    				// means changing both the key and the XPath here.
    				row.put("NUM_ENDERECO_ASSOCIADO", XmlUtil.getTextContent(XmlUtil.selectSingleNode(
    						"NUM_ENDERECO_ASSOCIADO", node)));
    				
    				row.put("DSC_LOGRA_CORRESP", XmlUtil.getTextContent(XmlUtil.selectSingleNode(
    						"DSC_LOGRA_CORRESP", node)));
    				
    				row.put("NUM_LOGRA_CORRESP", XmlUtil.getTextContent(XmlUtil.selectSingleNode(
    						"NUM_LOGRA_CORRESP", node)));
    				
    				row.put("DSC_COMPL_CORRESP", XmlUtil.getTextContent(XmlUtil.selectSingleNode(
    						"DSC_COMPL_CORRESP", node)));
    				
    				row.put("NME_BAIRRO_CORRESP", XmlUtil.getTextContent(XmlUtil.selectSingleNode(
    						"NME_BAIRRO_CORRESP", node)));
   
    				row.put("NME_CIDADE_CORRESP", XmlUtil.getTextContent(XmlUtil.selectSingleNode(
    						"NME_CIDADE_CORRESP", node)));
    				
    				row.put("SIG_UF_CORRESP", XmlUtil.getTextContent(XmlUtil.selectSingleNode(
    						"SIG_UF_CORRESP", node)));
    				
    				row.put("NUM_CEP_CORRESP", XmlUtil.getTextContent(XmlUtil.selectSingleNode(
    						"NUM_CEP_CORRESP", node)));

    			}
    			
    		}
    		
    	} catch (Exception e) {
    		// Errors are swallowed after logging the message, so a service failure shows as a
    		// partial or empty address list rather than as an exception reaching the portal.
    		logger.error(e.getMessage());
    	}
    	
    }
}
