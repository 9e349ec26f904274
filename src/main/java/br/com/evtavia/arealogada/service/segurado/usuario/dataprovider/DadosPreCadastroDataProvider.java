package br.com.evtavia.arealogada.service.segurado.usuario.dataprovider;

import java.util.Map;

import lumis.doui.source.IDataProvider;
import lumis.doui.source.ISourceData;
import lumis.doui.table.TableSource;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.util.ITransaction;
import lumis.util.log.ILogger;
import lumis.util.log.LoggerFactory;

import org.apache.commons.lang.StringUtils;

/**
 * Fills exactly one row for the pre-registration view from the "dadosPreCadastro" session
 * attribute; preCad tells the view whether that data was present.
 */
public class DadosPreCadastroDataProvider implements IDataProvider<TableSource> {

	private static ILogger logger = LoggerFactory.getLogger(DadosPreCadastroDataProvider.class);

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
    @SuppressWarnings("unchecked")
    @Override
    public void loadData(SessionConfig sessionConfig, TableSource source, ITransaction transaction)
    		throws PortalException {
    	
    	try {

    		// The row is added before anything is read, so the source always has one row; with no
    		// session data it carries only preCad "false".
    		ISourceData row = source.getData().addRow();
    		
    		Map<String, String> dados = (Map<String, String>) source.getDouiContext().getRequest().getPortletSession()
    				.getAttribute("dadosPreCadastro", 1);
    		
    		// Removed as soon as it is read, so the same pre-registration data is delivered only
    		// once.
    		source.getDouiContext().getRequest().getPortletSession().removeAttribute("dadosPreCadastro", 1);
    		
    		if (dados != null) {
    			
    			String cpfCnpj = dados.get("cpfCnpj");
    			// Pads to CPF or CNPJ length: "1234567890" becomes "01234567890", and a 12 or 13
    			// character value is padded to 14. Exactly 11, or 14 and longer, stays as is.
    			if(cpfCnpj.length() < 11){
    				cpfCnpj = StringUtils.leftPad(cpfCnpj, 11, "0");
    			}else if(cpfCnpj.length() > 11 && cpfCnpj.length() < 14){
    				cpfCnpj = StringUtils.leftPad(cpfCnpj, 14, "0");
    			}
    			
    			// Decided after padding, so any value longer than 11 characters goes to cnpj and
    			// anything else to cpf.
    			if(cpfCnpj.length() > 11)
    				row.put("cnpj", cpfCnpj);
    			else
    				row.put("cpf", cpfCnpj);
    			
    			row.put("apolice", dados.get("apolice"));			
    			row.put("dataNasc", dados.get("dataNasc"));
    			row.put("telefone", dados.get("telefone"));
    			row.put("email"   , dados.get("email"));
    			
    			row.put("preCad", "true");
			}else{
				row.put("preCad", "false");
			}
    		
    	} catch (Exception e) {
    		logger.error(e.getMessage());
    	}
    	
    }
}
