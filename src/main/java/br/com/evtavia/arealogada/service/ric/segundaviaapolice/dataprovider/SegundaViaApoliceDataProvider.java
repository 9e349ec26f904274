/*
 * Fills the RIC second-copy policy table. The generic-access check here compares the login of the
 * portal user loaded through the user manager, not a session attribute, and hands such users to
 * AcessoGenericoService. For other users, the session's policy XML supplies the company, issuing
 * unit, product code and policy number for the RIC web-service manager. Each node it returns is
 * flattened into one row.
 */
package br.com.evtavia.arealogada.service.ric.segundaviaapolice.dataprovider;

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

public class SegundaViaApoliceDataProvider implements IDataProvider<TableSource> {

	/** Logger */
	private static ILogger logger = LoggerFactory.getLogger(SegundaViaApoliceDataProvider.class);
	
	/** {@inheritDoc} */
	@Override
	public void loadData(SessionConfig sessionConfig, TableSource source, ITransaction transaction) throws PortalException {
		
		try {			
			// Loading the user happens inside the try, so a failure to read the user is also only
			// logged.
			UserConfig userConfig = ManagerFactory.getUserManager().get(sessionConfig, sessionConfig.getUserId(), transaction);		
			if(AcessoGenericoConstants.USUARIO_GENERICO.getValue().equals(userConfig.getLogin())){
				AcessoGenericoService acessoGenerico = new AcessoGenericoService();
				acessoGenerico.preencheDadosSegundaViaApoliceRIC(source, transaction);
			}else{
				
				// escopo 1 = escopo de aplicação da sessão
				String apolice = (String)source.getDouiContext().getRequest().getPortletSession().getAttribute("arealogada.Apolice",1);
				// A missing policy attribute leaves the table empty without calling the service.
				if(apolice!=null){
					Document document = XmlUtil.getDocument(apolice);
					String  codigoCia = XmlUtil.getTextContent(XmlUtil.selectSingleNode("APOLICE/COD_CIA_EMIS", document));
					String numeroApolice = XmlUtil.getTextContent(XmlUtil.selectSingleNode("APOLICE/NUM_APOLICE", document));
					String codigoUnidadeEmissora = XmlUtil.getTextContent(XmlUtil.selectSingleNode("APOLICE/COD_UNID_EMIS", document));
					// The product code comes from the policy's COD_PROD element, unlike the fixed
					// MASS value used by the boleto provider.
					String sigProduto = XmlUtil.getTextContent(XmlUtil.selectSingleNode("APOLICE/COD_PROD", document));
					// The arguments are passed as company, unit, product and policy, which matches
					// the manager's signature rather than the order the values were read.
					Node[] nodes = WebServiceManagerFactory.getRicManager(source.getDouiContext().getRequest()).listarSegundaViaDeApolice(codigoCia, codigoUnidadeEmissora, sigProduto, numeroApolice);
					for (Node node : nodes) {
						// Thirteen columns come from the links/Item path under each node, and only
						// urlApolice is read directly beneath the node. Any change to the response
						// layout must keep both paths in step.
						ISourceData row = source.getData().addRow();
						row.put("CodigoCompanhiaEmissora",XmlUtil.getTextContent(XmlUtil.selectSingleNode("links/Item/CodigoCompanhiaEmissora", node)));
						row.put("CodigoUnidadeEmissora",XmlUtil.getTextContent(XmlUtil.selectSingleNode("links/Item/CodigoUnidadeEmissora", node)));
						row.put("NumeroApolice",XmlUtil.getTextContent(XmlUtil.selectSingleNode("links/Item/NumeroApolice", node)));
						row.put("NumeroEndosso",XmlUtil.getTextContent(XmlUtil.selectSingleNode("links/Item/NumeroEndosso", node)));
						row.put("NumeroDocumento",XmlUtil.getTextContent(XmlUtil.selectSingleNode("links/Item/NumeroDocumento", node)));
						row.put("NumeroApoliceVinc",XmlUtil.getTextContent(XmlUtil.selectSingleNode("links/Item/NumeroApoliceVinc", node)));
						row.put("TipoDocumento",XmlUtil.getTextContent(XmlUtil.selectSingleNode("links/Item/TipoDocumento", node)));
						row.put("Proposta",XmlUtil.getTextContent(XmlUtil.selectSingleNode("links/Item/Proposta", node)));
						row.put("DataEmissao",XmlUtil.getTextContent(XmlUtil.selectSingleNode("links/Item/DataEmissao", node)));
						row.put("TipoContrato",XmlUtil.getTextContent(XmlUtil.selectSingleNode("links/Item/TipoContrato", node)));
						row.put("NomeSeguradora",XmlUtil.getTextContent(XmlUtil.selectSingleNode("links/Item/NomeSeguradora", node)));
						row.put("CodigoProduto",XmlUtil.getTextContent(XmlUtil.selectSingleNode("links/Item/CodigoProduto", node)));
						row.put("ProdutoRamo",XmlUtil.getTextContent(XmlUtil.selectSingleNode("links/Item/ProdutoRamo", node)));
						row.put("urlApolice",XmlUtil.getTextContent(XmlUtil.selectSingleNode("urlApolice", node)));
					}
				}
			}
		} catch (Exception e) {
			// Any exception, including one from the generic-access branch, is logged by message
			// only and swallowed. Rows already added stay in the table.
			logger.error(e.getMessage());
		}	
	}
}
