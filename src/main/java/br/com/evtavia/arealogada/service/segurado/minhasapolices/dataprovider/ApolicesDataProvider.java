/*
 * Fills a table source with one row per policy that the segurado web service returns for the
 * CPF/CNPJ held in the portlet session. loadData reads the session values, calls the service,
 * walks the APOLICE elements of the XML reply and copies their fields into row columns. It also
 * copies the session's first-access flag into each row. The product code chooses which
 * insured-item fields become PLACA and DETALHE. Nothing is cached, so the service is called on
 * every load.
 */
package br.com.evtavia.arealogada.service.segurado.minhasapolices.dataprovider;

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

public class ApolicesDataProvider implements IDataProvider<TableSource> {

	/** A classe Logger. */
	private static ILogger logger = LoggerFactory.getLogger(ApolicesDataProvider.class);

	/**
	 * Carrega elementos no source
	 *
	 * @param sessionConfig
	 *            the session config
	 * @param source
	 *            the source
	 * @param transaction
	 *            the transaction
	 * @throws PortalException
	 *             the portal exception
	 */
	@Override
	public void loadData(SessionConfig sessionConfig, TableSource source, ITransaction transaction)
			throws PortalException {
		
		try {
			String cpfCnpj = (String) source.getDouiContext().getRequest().getPortletSession().getAttribute("arealogada.CpfCnpj", 1);
			String primeiroacesso = (String) source.getDouiContext().getRequest().getPortletSession().getAttribute("arealogada.LoginPrimeiroAcesso", 1);
			
			
			// Without a CPF/CNPJ in the session no service call is made and the table stays empty.
			if(cpfCnpj != null){
				// recupera o retorno como lista
				String apolices = WebServiceManagerFactory.getSeguradoServiceManager(source.getDouiContext().getRequest()).retornaListaDeApolices(cpfCnpj);
				// Only APOLICE children of /ServiceReturn/ResultData/msgRetorno become rows; any
				// other element in the reply is ignored.
				Node[] nodes = XmlUtil.selectNodes("APOLICE", XmlUtil.selectSingleNode("/ServiceReturn/ResultData/msgRetorno", XmlUtil.getDocument(apolices)));
				
				ISourceData row;
				for(Node node : nodes) {
					
					String tipo = XmlUtil.getTextContent(XmlUtil.selectSingleNode("COD_SISTEMA_ORIGEM", node));
		 			row = source.getData().addRow();
					row.put("NUM_CNPJ_CPF_CLIENTE", XmlUtil.getTextContent(XmlUtil.selectSingleNode("NUM_CNPJ_CPF_CLIENTE", node)));
					row.put("NUM_APOLICE", XmlUtil.getTextContent(XmlUtil.selectSingleNode("NUM_APOLICE", node)));
					row.put("DAT_FIM_VIGENCIA", XmlUtil.getTextContent(XmlUtil.selectSingleNode("DAT_FIM_VIGENCIA", node)));
					row.put("COD_SISTEMA_ORIGEM", XmlUtil.getTextContent(XmlUtil.selectSingleNode("COD_SISTEMA_ORIGEM", node)));
					row.put("ASSINATURA", XmlUtil.getTextContent(XmlUtil.selectSingleNode("ASSINATURA", node)));
					// A missing flag is stored as an empty string, so the column is filled on
					// every row.
					if(  primeiroacesso != null){
						row.put("PRIMEIRO_ACESSO",primeiroacesso);
					}
					else{
						row.put("PRIMEIRO_ACESSO","");
					}
					row.put("RESUMO_APOLICE", XmlUtil.getXmlString(node));
					
					if(tipo.equals("1")){ //Auto
			 			row.put("PLACA", XmlUtil.getTextContent(XmlUtil.selectSingleNode("BEM_SEGURADO_AUTO/SIG_PLACA_COMPLETA", node)));
			 			row.put("DETALHE", XmlUtil.getTextContent(XmlUtil.selectSingleNode("BEM_SEGURADO_AUTO/SIG_FABRIC", node)) + " " + 
			 				    XmlUtil.getTextContent(XmlUtil.selectSingleNode("BEM_SEGURADO_AUTO/DSC_MARCA_TIPO", node)));
			 		}else if(tipo.equals("3")){ //Residencial
			 			row.put("PLACA", "");
			 			row.put("DETALHE", XmlUtil.getTextContent(XmlUtil.selectSingleNode("BEM_SEGURADO_MASS/DSC_LOGRA_IMOVEL_MASS", node)));	
			 		}else{ //RIC
			 			// Any code other than 1 or 3 falls into this branch, so every row gets
			 			// both PLACA and DETALHE.
			 			row.put("PLACA", "");
			 			row.put("DETALHE", XmlUtil.getTextContent(XmlUtil.selectSingleNode("BEM_SEGURADO_RIC/DSC_BEM_SEGURADO_RIC", node)));
			 		} 			
				}	
			}
		
		} catch (Exception e) {
			// Failures are only logged by message: rows added before the failure stay in the table
			// and no error reaches the caller.
			logger.error(e.getMessage());
		}
	
	}	
	
}
