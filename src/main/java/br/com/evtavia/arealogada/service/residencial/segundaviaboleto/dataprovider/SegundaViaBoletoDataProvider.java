/*
 * Fills the residential second-copy bill table for the current portal session. A user whose
 * session login equals the generic-access login is handed to AcessoGenericoService. For anyone
 * else, the policy XML kept in the session under arealogada.Apolice is parsed for the company,
 * policy number, issuing unit and CPF/CNPJ. These values go with the fixed product code MASS to
 * the residential web-service manager, and each node it returns becomes one table row.
 */
package br.com.evtavia.arealogada.service.residencial.segundaviaboleto.dataprovider;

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

public class SegundaViaBoletoDataProvider implements IDataProvider<TableSource> {

	/** Logger */
	private static ILogger logger = LoggerFactory.getLogger(SegundaViaBoletoDataProvider.class);
	
	/** {@inheritDoc} */
	@Override
	public void loadData(SessionConfig sessionConfig, TableSource source, ITransaction transaction) throws PortalException {
		// escopo 1 = escopo de aplicação da sessão
		String login = (String)source.getDouiContext().getRequest().getPortletSession().getAttribute("arealogada.login",1);
		// The equality is called on the constant, so a null login (no session attribute) takes the
		// else branch instead of throwing.
		if(AcessoGenericoConstants.USUARIO_GENERICO.getValue().equals(login)){
			AcessoGenericoService acessoGenerico = new AcessoGenericoService();
			acessoGenerico.preencheSegundaViaBoletoResidencial(sessionConfig, source, transaction);
		}else{
			try {					

				String apolice = (String)source.getDouiContext().getRequest().getPortletSession().getAttribute("arealogada.Apolice",1);
				// With no policy XML in the session, the table stays empty and no web-service call
				// is made.
				if(apolice!=null){
					Document document = XmlUtil.getDocument(apolice);
					String codigoCia = XmlUtil.getTextContent(XmlUtil.selectSingleNode("APOLICE/COD_CIA_EMIS", document));
					String numeroApolice = XmlUtil.getTextContent(XmlUtil.selectSingleNode("APOLICE/NUM_APOLICE", document));
					String codigoUnidadeEmissora = XmlUtil.getTextContent(XmlUtil.selectSingleNode("APOLICE/COD_UNID_EMIS", document));
					String siglaProduto = "MASS";
					String cpfCnpf = XmlUtil.getTextContent(XmlUtil.selectSingleNode("APOLICE/NUM_CNPJ_CPF_CLIENTE", document));
					// The arguments are passed as CPF/CNPJ, company, unit, policy and product,
					// which matches the manager's signature rather than the order the values were
					// read.
					Node[] nodes = WebServiceManagerFactory.getResidencialManager(source.getDouiContext().getRequest()).listarSegundaViadeBoleto(cpfCnpf, codigoCia, codigoUnidadeEmissora, numeroApolice, siglaProduto);
					for (Node node : nodes) {
						// Each node adds one row, and its six columns are read from child elements
						// of the same name relative to that node.
						ISourceData row = source.getData().addRow();
						row.put("SigSistema", XmlUtil.getTextContent(XmlUtil.selectSingleNode("SigSistema", node)));
						row.put("CodLancFinanc",XmlUtil.getTextContent(XmlUtil.selectSingleNode("CodLancFinanc", node)));
						row.put("NumParcela",XmlUtil.getTextContent(XmlUtil.selectSingleNode("NumParcela", node)));
						row.put("DataVencto",XmlUtil.getTextContent(XmlUtil.selectSingleNode("DataVencto", node)));
						row.put("ValorPrestacao",XmlUtil.getTextContent(XmlUtil.selectSingleNode("ValorPrestacao", node)));
						row.put("urlBoleto",XmlUtil.getTextContent(XmlUtil.selectSingleNode("urlBoleto", node)));
					}
				}
			} catch (Exception e) {
				// Any failure, including XML parsing or the service call, is logged with its stack
				// trace and swallowed. Rows added before the failure stay in the table, and the
				// caller sees no exception.
				logger.error(e.getMessage(), e);
			}	
		}
	}
}
