/*
 * Fills the table source with overdue payment slips for the policy stored as XML in the
 * application-scoped portlet session. The policy number and client CPF/CNPJ are read from that XML
 * and passed to listarFichaCompensacaoAuto, and each returned node becomes one row. Any exception
 * is logged by its message only, so the table keeps whatever rows were added before the failure.
 */
package br.com.evtavia.arealogada.service.auto.boletoematraso.dataprovider;

import javax.portlet.PortletSession;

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

public class BoletoAtrasoDataProvider implements IDataProvider<TableSource> {
	private static ILogger logger = LoggerFactory.getLogger(BoletoAtrasoDataProvider.class);

	@Override
	public void loadData(SessionConfig sessionConfig, TableSource source, ITransaction transaction) throws PortalException {
		try {
			String apolice = (String) source.getDouiContext().getRequest().getPortletSession().getAttribute("arealogada.Apolice", PortletSession.APPLICATION_SCOPE);
			if (apolice != null) {
				Document xmlDoc = XmlUtil.getDocument(apolice);
				// These paths start at the document node, so APOLICE must be the root element.
				String numeroApolice = XmlUtil.getTextContent(XmlUtil.selectSingleNode("APOLICE/NUM_APOLICE", xmlDoc));
				String cpfCnpj = XmlUtil.getTextContent(XmlUtil.selectSingleNode("APOLICE/NUM_CNPJ_CPF_CLIENTE", xmlDoc));
				// Recuperando boleto
				Node[] boletos = WebServiceManagerFactory.getAutoManager(source.getDouiContext().getRequest()).listarFichaCompensacaoAuto(cpfCnpj, numeroApolice);
				// An empty array adds no rows. Each row maps five child elements of the slip node
				// to the columns apolice, unidEmissora, endosso, sucursal and urlBoleto.
				for (Node boleto : boletos) {
					ISourceData row = source.getData().addRow();
					row.put("apolice", XmlUtil.getTextContent(XmlUtil.selectSingleNode("APOLICE", boleto)));
					row.put("unidEmissora", XmlUtil.getTextContent(XmlUtil.selectSingleNode("UNID_EMISSORA", boleto)));
					row.put("endosso", XmlUtil.getTextContent(XmlUtil.selectSingleNode("ENDOSSO", boleto)));
					row.put("sucursal", XmlUtil.getTextContent(XmlUtil.selectSingleNode("SUCURSAL", boleto)));
					row.put("urlBoleto", XmlUtil.getTextContent(XmlUtil.selectSingleNode("URL_BOLETO", boleto)));
				}
			}
		} catch (Exception e) {
			logger.error(e.getMessage());
		}
	}
}
