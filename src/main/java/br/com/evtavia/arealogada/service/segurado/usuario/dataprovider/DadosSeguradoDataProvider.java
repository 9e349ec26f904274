/*
 * Loads the logged-in insured person's registration data into the table source. It takes the
 * CPF/CNPJ stored in the portlet session and asks the insured-person web service for that person's
 * data. It then adds one row for each SEGURADO element of the XML reply. With no CPF/CNPJ in
 * session no row is added, and any failure is logged by message and ends loading, keeping the rows
 * already added.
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

public class DadosSeguradoDataProvider implements IDataProvider<TableSource> {

	private static ILogger logger = LoggerFactory.getLogger(DadosSeguradoDataProvider.class);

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

    		// The value is written under this key by the password handler's setUserInfo with the
    		// same scope argument 1.
    		String cpfCnpj = (String) source.getDouiContext().getRequest().getPortletSession()
    				.getAttribute("arealogada.CpfCnpj", 1);
    		
    		// Without the session value no service call is made and the table has no rows.
    		if (cpfCnpj != null) {
    			String result = WebServiceManagerFactory.getSeguradoServiceManager(
        				source.getDouiContext().getRequest()).buscarDadosSegurado(cpfCnpj);
    			
    			// Each SEGURADO child of /ServiceReturn/ResultData/msgRetorno becomes one row, so
    			// several matches give several rows in reply order.
    			Node[] nodes = XmlUtil.selectNodes("SEGURADO", XmlUtil.selectSingleNode(
    					"/ServiceReturn/ResultData/msgRetorno", XmlUtil.getDocument(result)));
    			
    			for (Node node : nodes) {
   
    				ISourceData row = source.getData().addRow();

    				row.put("NUM_CNPJ_CPF_CLIENTE", XmlUtil.getTextContent(XmlUtil.selectSingleNode(
    						"NUM_CNPJ_CPF_CLIENTE", node)));
    				
    				row.put("NUM_TELEFONE_SEGDO", XmlUtil.getTextContent(XmlUtil.selectSingleNode(
    						"NUM_TELEFONE_SEGDO", node)));
    				
    				row.put("DSC_EMAIL_ALTERN", XmlUtil.getTextContent(XmlUtil.selectSingleNode(
    						"DSC_EMAIL_ALTERN", node)));
    				
    				row.put("DSC_EMAIL_SEGDO", XmlUtil.getTextContent(XmlUtil.selectSingleNode(
    						"DSC_EMAIL_SEGDO", node)));
    				
    				row.put("DAT_NASC_SEGDO", XmlUtil.getTextContent(XmlUtil.selectSingleNode(
    						"DAT_NASC_SEGDO", node)));
    				
    				// The mobile number is stored as DDD followed by number, e.g. "11" and
    				// "987654321" give "11987654321". The data-change handler splits such a value
    				// back at its first two digits.
    				String ddd = XmlUtil.getTextContent(XmlUtil.selectSingleNode("COD_DDD_CELULAR", node));
    				String num = XmlUtil.getTextContent(XmlUtil.selectSingleNode("NUM_CELULAR_SEGDO", node));
    				
    				row.put("telefoneCelular", ddd + num);
    				
    			}
    		}
    		
    	} catch (Exception e) {
    		// Only the message is logged, not the stack trace, and nothing is rethrown, so the
    		// rows added before the failure are what the page receives.
    		logger.error(e.getMessage());
    	}
    	
    }

}
