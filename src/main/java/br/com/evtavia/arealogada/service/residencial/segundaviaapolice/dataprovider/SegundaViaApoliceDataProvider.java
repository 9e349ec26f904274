/*
 * Fills a DOUI table with the second-copy documents of a residential policy. A session attribute
 * holding the login picks the path: the generic user is handed wholly to AcessoGenericoService.
 * Any other user has their policy XML read from the portlet session. Its company, branch, product
 * and policy number are sent to the residential web service manager, and each returned node
 * becomes one table row. Errors on that second path are logged and swallowed, so the table keeps
 * whatever rows were added before the failure.
 */
package br.com.evtavia.arealogada.service.residencial.segundaviaapolice.dataprovider;

import br.com.evtavia.arealogada.acessogenerico.AcessoGenericoConstants;
import br.com.evtavia.arealogada.acessogenerico.AcessoGenericoService;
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

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class SegundaViaApoliceDataProvider implements IDataProvider<TableSource> {

	private static ILogger logger = LoggerFactory.getLogger(SegundaViaApoliceDataProvider.class);
	
	@Override
	public void loadData(final SessionConfig sessionConfig, final TableSource source, final ITransaction transaction)
			throws PortalException {
		
		final String login = (String) source.getDouiContext().getRequest().getPortletSession()
				.getAttribute("arealogada.login", 1);
		
		// The constant is on the left of equals, so a null login goes to the else branch instead
		// of throwing.
		if (AcessoGenericoConstants.USUARIO_GENERICO.getValue().equals(login)) {
			AcessoGenericoService acessoGenerico = new AcessoGenericoService();
			acessoGenerico.preencheSegundaViaApoliceResidencial(sessionConfig, source, transaction);
		} else {
			try {
				
				final String apolice = (String) source.getDouiContext().getRequest().getPortletSession()
						.getAttribute("arealogada.Apolice", 1);
				
				// With no policy XML in the session, no service call is made and the table is left
				// empty without any error.
				if (apolice != null) {
					Document document = XmlUtil.getDocument(apolice);
	
					// Each value is read by an absolute path under the APOLICE root element of the
					// stored XML.
					String codigoCia = XmlUtil
							.getTextContent(XmlUtil.selectSingleNode("APOLICE/COD_CIA_EMIS", document));
					String numeroApolice = XmlUtil
							.getTextContent(XmlUtil.selectSingleNode("APOLICE/NUM_APOLICE", document));
					String codigoUnidadeEmissora = XmlUtil
							.getTextContent(XmlUtil.selectSingleNode("APOLICE/COD_UNID_EMIS", document));
					String sigProduto = XmlUtil
							.getTextContent(XmlUtil.selectSingleNode("APOLICE/COD_PROD", document));
	
					// Arguments go in the order company, branch, product, policy number, which
					// differs from the order the values were extracted above.
					Node[] nodes = WebServiceManagerFactory
							.getResidencialManager(source.getDouiContext().getRequest())	
							.listarSegundaViaDeApolice(codigoCia, codigoUnidadeEmissora, sigProduto, numeroApolice);
	
					// Each node gives one row; every column is read from links/Item except
					// urlApolice, which sits directly under the node.
					for (Node node : nodes) {
						ISourceData row = source.getData().addRow();
						row.put("CodigoCompanhiaEmissora", XmlUtil.getTextContent(XmlUtil.selectSingleNode("links/Item/CodigoCompanhiaEmissora", node)));
						row.put("CodigoUnidadeEmissora", XmlUtil.getTextContent(XmlUtil.selectSingleNode("links/Item/CodigoUnidadeEmissora", node)));
						row.put("NumeroApolice", XmlUtil.getTextContent(XmlUtil.selectSingleNode("links/Item/NumeroApolice", node)));
						row.put("NumeroEndosso", XmlUtil.getTextContent(XmlUtil.selectSingleNode("links/Item/NumeroEndosso", node)));
						row.put("NumeroDocumento", XmlUtil.getTextContent(XmlUtil.selectSingleNode("links/Item/NumeroDocumento", node)));
						row.put("NumeroApoliceVinc", XmlUtil.getTextContent(XmlUtil.selectSingleNode("links/Item/NumeroApoliceVinc", node)));
						row.put("TipoDocumento", XmlUtil.getTextContent(XmlUtil.selectSingleNode("links/Item/TipoDocumento", node)));
						row.put("Proposta", XmlUtil.getTextContent(XmlUtil.selectSingleNode("links/Item/Proposta", node)));
						row.put("DataEmissao", XmlUtil.getTextContent(XmlUtil.selectSingleNode("links/Item/DataEmissao", node)));
						row.put("TipoContrato", XmlUtil.getTextContent(XmlUtil.selectSingleNode("links/Item/TipoContrato", node)));
						row.put("NomeSeguradora", XmlUtil.getTextContent(XmlUtil.selectSingleNode("links/Item/NomeSeguradora", node)));
						row.put("CodigoProduto", XmlUtil.getTextContent(XmlUtil.selectSingleNode("links/Item/CodigoProduto", node)));
						row.put("ProdutoRamo", XmlUtil.getTextContent(XmlUtil.selectSingleNode("links/Item/ProdutoRamo", node)));
						row.put("urlApolice", XmlUtil.getTextContent(XmlUtil.selectSingleNode("urlApolice", node)));
					}
				}
			} catch (Exception e) {
				// Only the message is logged and nothing is rethrown, so the page renders with
				// partial or empty data.
				logger.error(e.getMessage());
			}
		}			
	}
}
