/*
 * Builds the policy table from the list of associated policies for the session's CPF/CNPJ, with
 * one row per APOLICE element. The service reply is kept in the portlet session under
 * arealogada.ApolicesAssociadas, so later loads reuse it instead of calling the web service again.
 * GerenciarApolicesProcessAction removes that attribute after a successful change, which forces
 * the next load to fetch again. For each policy, loadData copies its fields and derives the days
 * left until its end date through calculaDiasFimApolice. It then fills PLACA and DETALHE according
 * to the product code.
 */
package br.com.evtavia.arealogada.service.segurado.minhasapolices.dataprovider;

import br.com.evtavia.arealogada.webservice.manager.WebServiceManagerFactory;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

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

public class MinhasApolicesDataProvider implements IDataProvider<TableSource> {

	/** A classe Logger. */
	private static ILogger logger = LoggerFactory.getLogger(MinhasApolicesDataProvider.class);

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
			
			if(cpfCnpj != null){
				String apolices = (String) source.getDouiContext().getRequest().getPortletSession().getAttribute("arealogada.ApolicesAssociadas", 1);
				
				// On a cache miss the raw XML is fetched and stored, so later loads within the
				// same session skip the web service.
				if(apolices == null){
					// recupera o retorno como lista
					apolices = WebServiceManagerFactory.getSeguradoServiceManager(source.getDouiContext().getRequest()).retornaListaDeApolicesAssociadas(cpfCnpj);
					source.getDouiContext().getRequest().getPortletSession().setAttribute("arealogada.ApolicesAssociadas", apolices, 1);
				}
				
				Node[] nodes = XmlUtil.selectNodes("APOLICE", XmlUtil.selectSingleNode("/ServiceReturn/ResultData/msgRetorno", XmlUtil.getDocument(apolices)));
				
				ISourceData row;
				for(Node node : nodes) {
					String tipo = XmlUtil.getTextContent(XmlUtil.selectSingleNode("COD_SISTEMA_ORIGEM", node));
					String dataFimVigencia = XmlUtil.getTextContent(XmlUtil.selectSingleNode("DAT_FIM_VIGENCIA", node));
					
					row = source.getData().addRow();
					row.put("NUM_CNPJ_CPF_CLIENTE", XmlUtil.getTextContent(XmlUtil.selectSingleNode("NUM_CNPJ_CPF_CLIENTE", node)));
					row.put("NUM_APOLICE", XmlUtil.getTextContent(XmlUtil.selectSingleNode("NUM_APOLICE", node)));
					row.put("COD_PROD", XmlUtil.getTextContent(XmlUtil.selectSingleNode("COD_PROD", node)));
					row.put("SIG_PRODUTO_RAMO", XmlUtil.getTextContent(XmlUtil.selectSingleNode("SIG_PRODUTO_RAMO", node)));
					row.put("COD_CIA_EMIS", XmlUtil.getTextContent(XmlUtil.selectSingleNode("COD_CIA_EMIS", node)));
					row.put("COD_UNID_EMIS", XmlUtil.getTextContent(XmlUtil.selectSingleNode("COD_UNID_EMIS", node)));
					row.put("DAT_FIM_VIGENCIA", dataFimVigencia);
					// Empty when the end date is today or already past, or when it cannot be
					// parsed.
					row.put("DIAS_FIM_VIGENCIA", calculaDiasFimApolice(dataFimVigencia));
					row.put("COD_SISTEMA_ORIGEM", XmlUtil.getTextContent(XmlUtil.selectSingleNode("COD_SISTEMA_ORIGEM", node)));
					row.put("STATUS", XmlUtil.getTextContent(XmlUtil.selectSingleNode("STATUS", node)));
					row.put("FLAG_AVENCER", XmlUtil.getTextContent(XmlUtil.selectSingleNode("FLAG_AVENCER", node)));
					row.put("PENDENTE_PGTO", XmlUtil.getTextContent(XmlUtil.selectSingleNode("PENDENTE_PGTO", node)));
					row.put("RESUMO_APOLICE", XmlUtil.getXmlString(node));
					row.put("DAT_FIM_COBERTURA", XmlUtil.getTextContent(XmlUtil.selectSingleNode("DAT_FIM_COBERTURA", node)));
					
					if(tipo.equals("1")){ //Auto
			 			row.put("PLACA", XmlUtil.getTextContent(XmlUtil.selectSingleNode("BEM_SEGURADO_AUTO/SIG_PLACA_COMPLETA", node)));
			 			// DETALHE is left blank unless both manufacturer and model are present, so
			 			// a single value with a stray space is never shown.
			 			if (XmlUtil.getTextContent(XmlUtil.selectSingleNode("BEM_SEGURADO_AUTO/SIG_FABRIC", node)).equals("") || XmlUtil.getTextContent(XmlUtil.selectSingleNode("BEM_SEGURADO_AUTO/DSC_MARCA_TIPO", node)).equals("")) {
			 				row.put("DETALHE", "");
			 			} else {
				 			row.put("DETALHE", XmlUtil.getTextContent(XmlUtil.selectSingleNode("BEM_SEGURADO_AUTO/SIG_FABRIC", node)) + " " + 
					    		    XmlUtil.getTextContent(XmlUtil.selectSingleNode("BEM_SEGURADO_AUTO/DSC_MARCA_TIPO", node)));
			 			}
			 			
			 		}else if(tipo.equals("3")){ //Residencial
			 			row.put("PLACA", "");
			 			row.put("DETALHE", XmlUtil.getTextContent(XmlUtil.selectSingleNode("BEM_SEGURADO_MASS/DSC_LOGRA_IMOVEL_MASS", node)));	
			 		}else if(tipo.equals("2")) { //RIC
			 			row.put("PLACA", "");
			 			row.put("DETALHE", XmlUtil.getTextContent(XmlUtil.selectSingleNode("BEM_SEGURADO_RIC/DSC_LOGRA_IMOVEL_RIC", node)));
			 		} 			
				}	
			}
		
		} catch (Exception e) {
			// Failures are only logged: rows added before the failure remain and no error reaches
			// the caller.
			logger.error(e.getMessage());
		}
	
	}	
	
	/**
	 * Calcula quantos dias faltam ate o fim da vigencia; vazio se ja venceu
	 * ou se a data nao puder ser lida.
	 */
	private String calculaDiasFimApolice(String dataFimVigencia) {
		SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		Calendar data = Calendar.getInstance();
		// The current hour, minute and second are appended to the date-only value, so the parsed
		// end moment falls at the present time of day. At 14:07:09, for example, the value gets "
		// 14:7:9" added, which the pattern still parses.
		dataFimVigencia += " " + data.get(Calendar.HOUR_OF_DAY) + ":" + data.get(Calendar.MINUTE) + ":" + data.get(Calendar.SECOND);
		Date dataFinal = null;
		Date hoje = new Date();
		
		try {			
			dataFinal = format.parse(dataFimVigencia);			
			long diff = dataFinal.getTime() - hoje.getTime();			
			
			// A day is 86,400,000 milliseconds, and the int cast truncates toward zero, so any
			// partial day is dropped; a difference of 2.9 days gives 2.
			int diffDays = (int) (diff / (24 * 60 * 60 * 1000));
			
			// Zero or a negative count means the policy ends today or has already ended.
			if (diffDays <= 0) {
				return "";
			} else {
				return String.valueOf(diffDays);
			}			
		} catch (Exception e) {
			// A parse failure gives an empty string instead of an exception. This includes a null
			// input, which the concatenation above turned into "null" followed by the time.
			return "";
		}		
		
	}
	
}
