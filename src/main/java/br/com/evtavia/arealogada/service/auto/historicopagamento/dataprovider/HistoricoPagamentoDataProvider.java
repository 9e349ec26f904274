package br.com.evtavia.arealogada.service.auto.historicopagamento.dataprovider;

import br.com.evtavia.arealogada.webservice.manager.WebServiceManagerFactory;

import lumis.doui.source.IDataProvider;
import lumis.doui.source.ISourceData;
import lumis.doui.table.TableSource;
import lumis.portal.PortalException;
import lumis.portal.UnexpectedException;
import lumis.portal.authentication.SessionConfig;
import lumis.util.ITransaction;
import lumis.util.XmlUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * DataProvider para carregar o historico de pagamentos da apolice Auto.
 *
 */
public class HistoricoPagamentoDataProvider implements IDataProvider<TableSource> {
	
	/**
	 * Carrega a lista de parcelas de pagamento da apolice da sessao.
	 * 
	 * @param sessionConfig - Session Config
	 * @param source - TableSource
	 * @param transaction - Transaction
	 */
	@Override
	public void loadData(SessionConfig sessionConfig, TableSource source, ITransaction transaction) throws PortalException {

		//Variaveis locais
		ISourceData row;

		// Any failure, including malformed session XML or a service error, is rethrown as
		// UnexpectedException.
		try {
			//Source
			
			//Carrega as informações da sessao
			String apolice = (String)source.getDouiContext().getRequest().getPortletSession().getAttribute("arealogada.Apolice", 1);
		
			//Carrega os dados da apolice
			if (apolice != null){
				// When no policy is in the session, the table stays empty and no error is raised.
				Document document = XmlUtil.getDocument(apolice);	
				
				//Dados para pesquisar as parcelas de pagmentos da apolice
				String codigoCia = XmlUtil.getTextContent(XmlUtil.selectSingleNode("APOLICE/COD_CIA_EMIS" , document));
				// These four APOLICE values are the lookup keys. consultarParcelas takes them in
				// the order company, issuing unit, policy number, a fixed "0", then product.
				String numeroApolice = XmlUtil.getTextContent(XmlUtil.selectSingleNode("APOLICE/NUM_APOLICE" , document));
				String codigoUnidadeEmissora = XmlUtil.getTextContent(XmlUtil.selectSingleNode("APOLICE/COD_UNID_EMIS" , document));
				String produto = XmlUtil.getTextContent(XmlUtil.selectSingleNode("APOLICE/COD_PROD" , document));
				
				//Consulta as informações sobre as parcelas da apolice
				Node [] nodes = WebServiceManagerFactory.getAutoManager(source.getDouiContext().getRequest()).consultarParcelas(codigoCia, codigoUnidadeEmissora, numeroApolice, "0", produto);
					
				//Navega nos nodes retornados pelo serviço
				for (Node n : nodes) {
					//Cria uma nova linha escrevendo conteudo retornado
					row = source.getData().addRow();
					// Each returned node becomes one row, with every column copied as text from
					// the child element of the same name.
					row.put("PARCELA", XmlUtil.getTextContent(XmlUtil.selectSingleNode("PARCELA", n)));						
					row.put("DATA_VENCIMENTO", XmlUtil.getTextContent(XmlUtil.selectSingleNode("DATA_VENCIMENTO", n)));	
					row.put("VALOR_PARCELA", XmlUtil.getTextContent(XmlUtil.selectSingleNode("VALOR_PARCELA", n)));	
					row.put("DATA_PAGAMENTO", XmlUtil.getTextContent(XmlUtil.selectSingleNode("DATA_PAGAMENTO", n)));	
					row.put("VALOR_LANCAMENTO", XmlUtil.getTextContent(XmlUtil.selectSingleNode("VALOR_LANCAMENTO", n)));	
					row.put("SITUACAO", XmlUtil.getTextContent(XmlUtil.selectSingleNode("SITUACAO", n)));	
					row.put("FORMA_COBRANCA", XmlUtil.getTextContent(XmlUtil.selectSingleNode("FORMA_COBRANCA", n)));	
					row.put("NUMERO_COBRANCA", XmlUtil.getTextContent(XmlUtil.selectSingleNode("NUMERO_COBRANCA", n)));		
				}		
 			}
		} catch (Exception e) {
			// The cause is not chained, so only its message reaches UnexpectedException and the
			// original stack trace is lost.
			throw new UnexpectedException(e.getMessage());
		}
	}	
}
