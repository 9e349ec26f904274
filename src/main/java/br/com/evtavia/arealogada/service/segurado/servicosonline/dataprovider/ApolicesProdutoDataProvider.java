/*
 * Fills a table source with one row per entry in the policy XML for the customer in the session
 * and the product in the "produto" request parameter. Entries are selected under
 * /ServiceReturn/ResultData/msgRetorno. Each row stores the serialized entry plus a readable
 * DETALHE summary, and the product code decides both which element names are read and how the
 * summary is worded.
 */
package br.com.evtavia.arealogada.service.segurado.servicosonline.dataprovider;

import br.com.evtavia.arealogada.webservice.manager.WebServiceManagerFactory;

import javax.portlet.PortletSession;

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

public class ApolicesProdutoDataProvider implements IDataProvider<TableSource> {
	private static ILogger logger = LoggerFactory.getLogger(ApolicesProdutoDataProvider.class);
	@Override
	public void loadData(SessionConfig sessionConfig, TableSource source, ITransaction transaction) throws PortalException { 
		
		try {  
			String cpfCnpj = (String)source.getDouiContext().getRequest().getPortletSession().getAttribute("arealogada.CpfCnpj",PortletSession.APPLICATION_SCOPE);		
			String codigoDeOrigemDoSistema = source.getDouiContext().getRequest().getParameter("produto") == null ? "" : source.getDouiContext().getRequest().getParameter("produto");
						
			if (cpfCnpj != null && codigoDeOrigemDoSistema != null && !codigoDeOrigemDoSistema.equals("")) {
				String apolices = WebServiceManagerFactory.getSeguradoServiceManager(source.getDouiContext().getRequest()).retornaListaDeApolicesAssociadasPorCodigoDoSistemaDeOrigem(cpfCnpj,codigoDeOrigemDoSistema);						
				
				Node nodes[] = null;
				ISourceData data;
				String tipo;

				// Case-insensitive exact match on the literal "1;Auto Frota". For that code the
				// entries are CADASTRO_NEGOCIO elements rather than APOLICE ones, and each row
				// gets only a NUM_CONTRATO summary.
				Boolean isFrota = "1;Auto Frota".equalsIgnoreCase(codigoDeOrigemDoSistema) ? true : false;	
				
				if( isFrota){
					nodes = XmlUtil.selectNodes("CADASTRO_NEGOCIO", XmlUtil.selectSingleNode("/ServiceReturn/ResultData/msgRetorno", 
							XmlUtil.getDocument(apolices)));
				}else{
					nodes = XmlUtil.selectNodes("APOLICE", XmlUtil.selectSingleNode("/ServiceReturn/ResultData/msgRetorno", 
							XmlUtil.getDocument(apolices)));
				}				

				// RESUMO_APOLICE keeps the whole entry serialized as XML, next to the extracted
				// columns.
				for (Node node : nodes) {
					data = source.getData().addRow();
					data.put("RESUMO_APOLICE", XmlUtil.getXmlString(node));
					
					if( isFrota){
						data.put("DETALHE", " Cadastro nro: " +
								XmlUtil.getTextContent(
									XmlUtil.selectSingleNode("NUM_CONTRATO", node)));									
					}else{
					
						// The entry's own COD_SISTEMA_ORIGEM, not the request parameter, picks the
						// summary. "1" prefixes SIG_PLACA_COMPLETA with "Placa:", "3" uses
						// DSC_LOGRA_IMOVEL_MASS, and any other value shows only the policy number.
						tipo = XmlUtil.getTextContent(XmlUtil.selectSingleNode("COD_SISTEMA_ORIGEM", node));
						data.put("NUM_CNPJ_CPF_CLIENTE", XmlUtil.getTextContent(XmlUtil.selectSingleNode("NUM_CNPJ_CPF_CLIENTE", node)));
						data.put("NUM_APOLICE", XmlUtil.getTextContent(XmlUtil.selectSingleNode("NUM_APOLICE", node)));
						
						if(tipo.equals("1")){						
							data.put("DETALHE", "Placa: " + XmlUtil.getTextContent(
									XmlUtil.selectSingleNode("BEM_SEGURADO_AUTO/SIG_PLACA_COMPLETA", node)) + " Apólice: " + XmlUtil.getTextContent(XmlUtil.selectSingleNode("NUM_APOLICE", node)));
						}
						else if(tipo.equals("3")){
							data.put("DETALHE", XmlUtil.getTextContent(
									XmlUtil.selectSingleNode("BEM_SEGURADO_MASS/DSC_LOGRA_IMOVEL_MASS", node)) + " Apólice: " + XmlUtil.getTextContent(XmlUtil.selectSingleNode("NUM_APOLICE", node)));
						}
						else {
							data.put("DETALHE", " Apólice: " + XmlUtil.getTextContent(XmlUtil.selectSingleNode("NUM_APOLICE", node)));
						}
					}									
				}
			}				
		}  
		catch(Exception e) { 
			// Any exception is logged by message only and loadData returns normally, so rows added
			// before the failure remain in the source.
			logger.error(e.getMessage());
		} 
	}     
}
