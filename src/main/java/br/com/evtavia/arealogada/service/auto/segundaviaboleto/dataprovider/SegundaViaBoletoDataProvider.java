/*
 * Fills a table source with one row per second-copy payment slip of the policy the user has
 * selected. The selected policy is read as an XML string from the portlet session in application
 * scope. The company code, policy number, issuing unit and client CPF/CNPJ are taken from it and
 * passed, with the product fixed to "AUTO", to the auto web service manager. The eight fields of
 * each returned node are copied into a new row. Any exception is logged and swallowed, so rows
 * added before a failure stay in the source.
 */
package br.com.evtavia.arealogada.service.auto.segundaviaboleto.dataprovider;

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

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class SegundaViaBoletoDataProvider implements IDataProvider<TableSource> {

	/**
	 * Static and shared by every instance; it is used only by the catch block below.
	 */
	private static ILogger logger = LoggerFactory.getLogger(SegundaViaBoletoDataProvider.class);
	
	@Override
	public void loadData(SessionConfig sessionConfig, TableSource source,
			ITransaction t) throws PortalException {
		try {
		String codigoCia = "";
		String numeroApolice = "";
		String codigoUnidadeEmissora = "";
		String siglaProduto = "";
		String cpfCnpf = "";
		
		//capturar a apolice que o usuario selecionou
		String apolice = (String) source.getDouiContext().getRequest().getPortletSession().getAttribute("arealogada.Apolice", PortletSession.APPLICATION_SCOPE);		
		// With no policy selected in the session, the method returns without adding rows, so the
		// list renders empty instead of failing.
		if(apolice == null) return;
		Document documento = XmlUtil.getDocument(apolice);		
		// Each path starts at the APOLICE root element of the session XML, so a differently rooted
		// document gives no match for these fields.
		codigoCia = XmlUtil.getTextContent(XmlUtil.selectSingleNode("APOLICE/COD_CIA_EMIS", documento));
		numeroApolice = XmlUtil.getTextContent(XmlUtil.selectSingleNode("APOLICE/NUM_APOLICE", documento));
		codigoUnidadeEmissora = XmlUtil.getTextContent(XmlUtil.selectSingleNode("APOLICE/COD_UNID_EMIS", documento));
		siglaProduto = "AUTO";
		cpfCnpf = XmlUtil.getTextContent(XmlUtil.selectSingleNode("APOLICE/NUM_CNPJ_CPF_CLIENTE", documento));
		
		//Fim obter apolice que o usuario selecionou
		
			Node[] DadosSegundaViaBoleto = WebServiceManagerFactory.getAutoManager(source.getDouiContext().getRequest()).listarSegundaViadeBoleto(cpfCnpf, codigoCia, codigoUnidadeEmissora, numeroApolice, siglaProduto);
			// Each returned node becomes exactly one row, and the child paths below are relative
			// to that node.
			for(Node dados: DadosSegundaViaBoleto){
				ISourceData data = source.getData().addRow();
				String SigSistema = XmlUtil.getTextContent(XmlUtil.selectSingleNode("SIG_SISTEMA", dados));
				data.put("SigSistema", SigSistema);
				
				String CodLancFinanc = XmlUtil.getTextContent(XmlUtil.selectSingleNode("COD_LANC_FINANCEIRO", dados));
				data.put("CodLancFinanc",CodLancFinanc);
				
				String NumParcela = XmlUtil.getTextContent(XmlUtil.selectSingleNode("NUM_PARCELA", dados));
				data.put("NumParcela",NumParcela);
				
				String DataVencto = XmlUtil.getTextContent(XmlUtil.selectSingleNode("DATA_VENCTO", dados));
				data.put("DataVencto",DataVencto);
				
				String ValorPrestacao = XmlUtil.getTextContent(XmlUtil.selectSingleNode("VALOR_PRESTACAO", dados));
				data.put("ValorPrestacao",ValorPrestacao);
				
				String urlBoleto = XmlUtil.getTextContent(XmlUtil.selectSingleNode("URL_BOLETO", dados));
				data.put("urlBoleto",urlBoleto);
				
				String TipoDocumento = XmlUtil.getTextContent(XmlUtil.selectSingleNode("TIPO_DOCUMENTO", dados));
				data.put("TipoDocumento",TipoDocumento);
				
				String NumDocumento = XmlUtil.getTextContent(XmlUtil.selectSingleNode("NUMERO_DOCUMENTO", dados));
				data.put("NumDocumento",NumDocumento);
				
			}
		} catch (Exception e) {
			// Malformed session XML and web service errors end up here, so the page shows the rows
			// added before the failure and no error.
			logger.error(e.getMessage(), e);
		}
	}
	
}
