package br.com.evtavia.arealogada.service.auto.faleconosco.dataprovider;

import br.com.evtavia.arealogada.acessogenerico.AcessoGenericoConstants;
import br.com.evtavia.arealogada.acessogenerico.AcessoGenericoService;
import br.com.evtavia.arealogada.webservice.manager.WebServiceManagerFactory;

import lumis.doui.source.IDataProvider;
import lumis.doui.source.ISourceData;
import lumis.doui.table.TableSource;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.user.UserConfig;
import lumis.util.ITransaction;
import lumis.util.XmlUtil;
import lumis.util.log.ILogger;
import lumis.util.log.LoggerFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * DataProvider para carregar as solicitações para o sinistro Auto.
 *
 */
public class FaleConoscoDataProvider implements IDataProvider<TableSource> {
	
	//Logger
	private static ILogger logger = LoggerFactory.getLogger(FaleConoscoDataProvider.class);
	
	/**
	 * Carrega as solicitações de sinistro Auto da apolice para o Fale Conosco.
	 * 
	 * @param sessionConfig - Session Config
	 * @param source - TableSource
	 * @param transaction - Transaction
	 */
	@Override
	public void loadData(SessionConfig sessionConfig, TableSource source, ITransaction transaction) throws PortalException {

		// The login of this user decides between the generic-access flow and the policy-based flow
		// below.
		UserConfig userConfig = ManagerFactory.getUserManager().get(sessionConfig,sessionConfig.getUserId(),transaction);
		
		//Verifica o usuario generico
		if (AcessoGenericoConstants.USUARIO_GENERICO.getValue().equals(userConfig.getLogin())){					
			AcessoGenericoService acessoGenerico = new AcessoGenericoService();
			acessoGenerico.preencheDadosFaleConoscoSinistroAuto(source, transaction);
		}else{		
			//Variaveis locais
			String apoliceCN = null;
			ISourceData row;
			String cpfCnpj;
			String numApolice;
			
			//Source
			
			//Verifica se encontrou o cadastro negocio da apolice na sessao
			String apolice = (String)source.getDouiContext().getRequest().getPortletSession().getAttribute("arealogada.cadastronegocio", 1);
			
			//Caso nao tenha encontrado busca a apolice na sessao
			if (apolice == null){
				// The session policy is used only when no business-registration value is stored;
				// both reads use portlet session scope 1.
				apolice = (String)source.getDouiContext().getRequest().getPortletSession().getAttribute("arealogada.Apolice", 1);
			}
			
			// Any failure here is not rethrown. One row with APOLICE_CN is added and only the
			// message is logged. Rows added before the failure remain in the table.
			try {
				//Carrega os dados da apolice
				if (apolice != null){
					Document document = XmlUtil.getDocument(apolice);		
					// A non-null "apolice" request parameter forces the service lookup even when
					// the APOLICE node of the session XML is empty.
					apoliceCN = (String)source.getDouiContext().getRequest().getParameter("apolice");
				
					//Logica para verificar se a apólice é da auto ou de cadastro de negócio.					
					if (!"".equals(XmlUtil.getTextContent(XmlUtil.selectSingleNode("APOLICE" , document))) || apoliceCN != null){		
						// With the request parameter, the CPF/CNPJ comes from the session and the
						// policy number from the parameter. Otherwise both come from the APOLICE
						// element of the session XML.
						if (apoliceCN != null){
							cpfCnpj = (String)source.getDouiContext().getRequest().getPortletSession().getAttribute("arealogada.CpfCnpj", 1);
							numApolice = apoliceCN;
						}else{
							cpfCnpj = XmlUtil.getTextContent(XmlUtil.selectSingleNode("APOLICE/NUM_CNPJ_CPF_CLIENTE" , document));
							numApolice = XmlUtil.getTextContent(XmlUtil.selectSingleNode("APOLICE/NUM_APOLICE" , document));
						}
						//Chama o service para preencher a tabela
						String result = WebServiceManagerFactory.getAutoManager(source.getDouiContext().getRequest()).faleConosco(cpfCnpj, numApolice);
					
						//Navega nos nodes retornados pelo serviço
						Node [] nodes =  XmlUtil.selectNodes("SINISTRO" , XmlUtil.selectSingleNode("/ServiceReturn/ResultData/xmlObjSinContatos/SINISTROS" , XmlUtil.getDocument(result)));
						
						// Each SINISTRO node becomes one row. CADASTRO_NEGOCIO is always empty
						// here, and APOLICE_CN holds the request parameter or an empty string.
						for (Node n : nodes) {
							//Cria uma nova linha escrevendo conteudo caso não seja cadastro negocio
							row = source.getData().addRow();
							row.put("COD_SOLICITACAO", XmlUtil.getTextContent(XmlUtil.selectSingleNode("COD_SOLICITACAO", n)));						
							row.put("APOLICE", XmlUtil.getTextContent(XmlUtil.selectSingleNode("APOLICE", n)));
							row.put("NUM_SINISTRO", XmlUtil.getTextContent(XmlUtil.selectSingleNode("NUM_SINISTRO", n)));
							row.put("PLACA_VEICULO", XmlUtil.getTextContent(XmlUtil.selectSingleNode("PLACA_VEICULO", n)));
							row.put("DSC_CARACT_VEICULO", XmlUtil.getTextContent(XmlUtil.selectSingleNode("DSC_CARACT_VEICULO", n)));		
							row.put("URL_FALECONOSCO", XmlUtil.getTextContent(XmlUtil.selectSingleNode("URL_FALECONOSCO", n)));	
							row.put("CADASTRO_NEGOCIO","");
							
							if (apoliceCN != null){
								row.put("APOLICE_CN", apoliceCN);
							}else{
								row.put("APOLICE_CN","");
							}
						}	
						
					}else{
						//Cria uma nova linha escrevendo conteudo caso seja cadastro negocio
						if (apolice != null){
							// This is reached when APOLICE has no text and no parameter was given.
							// It adds a single row holding only the contract number from
							// CADASTRO_NEGOCIO/NUM_CONTRATO.
							row = source.getData().addRow();
							row.put("CADASTRO_NEGOCIO", XmlUtil.getTextContent(XmlUtil.selectSingleNode("CADASTRO_NEGOCIO/NUM_CONTRATO" , document)));
						}
					}
	 			}
			} catch (Exception e) {
				//Cria uma nova linha em caso de erro
				row = source.getData().addRow();
				
				if (apoliceCN != null){
					row.put("APOLICE_CN", apoliceCN);
				}else{
					row.put("APOLICE_CN","");
				}
				
				//Gera o log de erro
				logger.error(e.getMessage());
			}
		}	
	}	
}
