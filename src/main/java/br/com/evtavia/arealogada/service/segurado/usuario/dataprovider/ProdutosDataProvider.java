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

/**
 * Lists the product catalogue. It needs no session data, unlike the other providers here.
 */
public class ProdutosDataProvider implements IDataProvider<TableSource> {

	private static ILogger logger = LoggerFactory.getLogger(ProdutosDataProvider.class);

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

    		Node[] nodes = WebServiceManagerFactory.getAreaPublicaManager().listarProdutos();

    		// One row per node: CODIGO becomes the row id and DESCRICAO its label.
    		for (Node node : nodes) {    
    			ISourceData row = source.getData().addRow();
    			String codigo = XmlUtil.getTextContent(XmlUtil.selectSingleNode("CODIGO", node));
    			String descricao = XmlUtil.getTextContent(XmlUtil.selectSingleNode("DESCRICAO", node));
    			row.put("id", codigo);
    			row.put("descricao", descricao);
    		}
    		
    	} catch (Exception e) {
    		// Failures are only logged, so the list may come out empty or partial with no error
    		// shown.
    		logger.error(e.getMessage());
    	}
    	
    }

}
