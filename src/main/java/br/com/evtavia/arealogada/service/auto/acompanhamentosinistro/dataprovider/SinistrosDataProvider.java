/*
 * Lists the claims of the policy stored in the application-scope session, fetched through the auto
 * web service manager using the policy's company code, number and issuing unit. Each returned node
 * becomes a table row of summary fields plus a link to the claim detail interface. That link's
 * query string carries the parameters the detail provider reads. With no session policy no rows
 * are added, and any exception is logged by message only.
 */
package br.com.evtavia.arealogada.service.auto.acompanhamentosinistro.dataprovider;

import br.com.evtavia.arealogada.webservice.manager.WebServiceManagerFactory;

import lumis.doui.source.IDataProvider;
import lumis.doui.source.ISourceData;
import lumis.doui.table.TableSource;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.hyperlink.HyperLinkConfig;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.serviceinterface.IServiceInterfaceUrl;
import lumis.util.ITransaction;
import lumis.util.XmlUtil;
import lumis.util.log.ILogger;
import lumis.util.log.LoggerFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class SinistrosDataProvider implements IDataProvider<TableSource> {

	private static ILogger logger = LoggerFactory.getLogger(SinistrosDataProvider.class);

	@Override
	public void loadData(SessionConfig sessionConfig, TableSource source, ITransaction transaction) throws PortalException {
		try {
			// escopo 1: sessão da aplicação
			String apolice = (String)source.getDouiContext().getRequest().getPortletSession().getAttribute("arealogada.Apolice", 1);
			
			// With no policy in the session the web service is never called and the table stays
			// empty.
			if(apolice != null) {
				Document document = XmlUtil.getDocument(apolice);
				String codigoCia = XmlUtil.getTextContent(XmlUtil.selectSingleNode("APOLICE/COD_CIA_EMIS", document));		
				String numeroApolice = XmlUtil.getTextContent(XmlUtil.selectSingleNode("APOLICE/NUM_APOLICE", document));	
				String codigoUnidadeEmissora = XmlUtil.getTextContent(XmlUtil.selectSingleNode("APOLICE/COD_UNID_EMIS", document));		

				Node nodes[] = WebServiceManagerFactory.getAutoManager(source.getDouiContext().getRequest()).listarDocumentoSinistroNAC(numeroApolice, codigoCia, codigoUnidadeEmissora );
				
				// The base detail URL is resolved once and reused for every row.
				String url = getUrl(sessionConfig, transaction);
				for(Node node : nodes){
					
					ISourceData row = source.getData().addRow();
					System.out.println();
	
					row.put("numSinistro", XmlUtil.getTextContent(XmlUtil.selectSingleNode("NUM_SINISTRO", node)));
					row.put("solic", XmlUtil.getTextContent(XmlUtil.selectSingleNode("COD_SOLIC", node)));
					row.put("codUnidRegul", XmlUtil.getTextContent(XmlUtil.selectSingleNode("COD_UNID_REGUL", node)));
					row.put("nomeUnidRegul", XmlUtil.getTextContent(XmlUtil.selectSingleNode("NME_UNIDADE_REGUL", node)));
					row.put("origemAviso", XmlUtil.getTextContent(XmlUtil.selectSingleNode("IDC_ORIGEM_AVISO", node)));
					row.put("apolice", XmlUtil.getTextContent(XmlUtil.selectSingleNode("NUM_APOLICE", node)));
					row.put("placaVeiculo", XmlUtil.getTextContent(XmlUtil.selectSingleNode("COD_PLACA_VEICULO", node)));
	
					row.put("dataAvisoSinistro", XmlUtil.getTextContent(XmlUtil.selectSingleNode("DAT_AVISO_SINISTRO", node)));
					row.put("nomeSegurado", XmlUtil.getTextContent(XmlUtil.selectSingleNode("NME_SEGURADO", node)));
					// nomeTerceiro is taken from NME_SOLIC, the same element the detail provider
					// maps to nomeSolicitante.
					row.put("nomeTerceiro", XmlUtil.getTextContent(XmlUtil.selectSingleNode("NME_SOLIC", node)));
	
					// Values are appended as plain text; for example claim 10, solic 2 and unit 5
					// give &numSinistro=10&solic=2&codUnidRegul=5 followed by cpfCnpj and apolice.
					// These keys must match the parameter names SinistroDetalheDataProvide reads.
					String urlFinal =  url+"&numSinistro="+XmlUtil.getTextContent(XmlUtil.selectSingleNode("NUM_SINISTRO", node))
							+"&solic="+XmlUtil.getTextContent(XmlUtil.selectSingleNode("COD_SOLIC", node))
							+"&codUnidRegul="+XmlUtil.getTextContent(XmlUtil.selectSingleNode("COD_UNID_REGUL", node))
							+"&cpfCnpj="+XmlUtil.getTextContent(XmlUtil.selectSingleNode("NUM_CNPJ_CPF_SEGDO", node))
							+"&apolice="+XmlUtil.getTextContent(XmlUtil.selectSingleNode("NUM_APOLICE", node));
										
					row.put("url", urlFinal);
				}
			}
		} catch (Exception e) {
			logger.error(e.getMessage());
		}	
	}

	/**
	 * Builds a hyperlink config aimed at the claim detail service interface, and the portal
	 * hyperlink manager renders it for the current session and transaction.
	 */
	private String getUrl(SessionConfig sessionConfig, ITransaction transaction ) throws PortalException {
		HyperLinkConfig hyperlink = new HyperLinkConfig();
		hyperlink.setDestServiceId("br.com.evtavia.arealogada.service.auto.acompanhamentosinistro");
		hyperlink.setDestServiceInterfaceId("br.com.evtavia.arealogada.service.auto.acompanhamentosinistro.detalheSinistro");
		IServiceInterfaceUrl url = ManagerFactory.getHyperLinkManager().getUrl(sessionConfig, hyperlink,transaction);
		return url.toString();
	}

}
