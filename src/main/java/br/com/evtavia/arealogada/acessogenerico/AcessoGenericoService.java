/*
 * Serves fixed sample data in place of real back-end results. handleRequest turns the request
 * parameters into a JSON object through requestParamsToJSON. It parses the soapJsonObject
 * parameter from that object and reads serviceName and action from it. For a known pair it writes
 * one canned JSON reply. The preenche methods take no data from their arguments. Some build XML
 * through addNode and write it to the render response's writer. The others append one row of
 * literal columns to a TableSource. The class keeps no state, so the methods can be called in any
 * order.
 */
package br.com.evtavia.arealogada.acessogenerico;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lumis.doui.source.ISourceData;
import lumis.doui.table.TableSource;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.serviceinterface.GenericServiceInterface;
import lumis.portal.serviceinterface.IServiceInterfaceRenderRequest;
import lumis.portal.serviceinterface.IServiceInterfaceRenderResponse;
import lumis.portal.serviceinterface.IServiceInterfaceUrl;
import lumis.portal.serviceinterface.ServiceInterfaceException;
import lumis.util.ITransaction;
import lumis.util.XmlUtil;

import org.json.JSONObject;

/**
 * The class declares no fields. In every method the output content is literal text. The request
 * only decides which reply handleRequest sends, or whether it sends one at all.
 */
public class AcessoGenericoService extends GenericServiceInterface {
	
	/**
	 * Devolve respostas JSON fixas de exemplo conforme o serviço e a ação informados em soapJsonObject.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void handleRequest(HttpServletRequest request, HttpServletResponse response) throws Exception {	
		
		// Any failure below ends in the catch at the bottom. That includes a missing parameter or
		// key, or a body that is not valid JSON.
		try{
			
			String reqJson;
			
			JSONObject reqJsonObj;
			
			JSONObject jsonObj;
			
			String serviceName;
			
			String actionName;
			
			// The content type is set before any matching. A request that matches nothing still
			// gets a JSON-typed response, with an empty body.
			response.setContentType("application/json");		
			
			// requestParamsToJSON copies every request parameter, but only soapJsonObject is used
			// here. org.json's get throws when the key is absent, so a request without this
			// parameter goes to the catch.
			reqJson = requestParamsToJSON(request).get("soapJsonObject").toString();
			
			reqJsonObj = new JSONObject(reqJson);
			
			// serviceName and action must both exist in the parsed object, because get throws on a
			// missing key. Only a value that is a String passes the cast.
			serviceName = (String) reqJsonObj.get("serviceName");
			
			actionName = (String) reqJsonObj.get("action");
			
			// An empty serviceName skips all matching, so nothing is written.
			if(!"".equals(serviceName)){
				
				// null means no reply was chosen. The blocks below are separate ifs, not else-ifs,
				// but no two of them accept the same service and action pair. So at most one of
				// them assigns a reply.
				jsonObj = null;
				
				// The reply applies only when both the service and the action match. Any other
				// action on KitSeguradoService writes nothing.
				if("KitSeguradoService".equals(serviceName) && "listaDocumento".equals(actionName)){
					
					jsonObj = new JSONObject("{\"ServiceReturn\":{\"ResultData\":{\"kitSegurado\":{\"urlApolice\":\"#\",\"xmlReturn\":{\"Item\":{\"SEGURADO\":\"DADOS GENERICOS\",\"SUC_EMIS\":35,\"PERMIS_IMPR_ENXOVAL\":\"S\",\"TIPO_DOCUMENTO\":\"APOLICE\",\"NUMERO_CADASTRO_NEGOCIO\":\"\",\"CIA\":7110,\"DOCUMENTO\":7694504,\"COD_LANC_FINANC\":\"\",\"FIM_VIGENCIA\":\"01/07/2016\",\"SIG_TIPO_COBR\":\"DCC\",\"NUM_PARCELA\":\"\",\"APO_VINC\":0,\"INIC_VIGENCIA\":\"01/07/2015\",\"TIPO_CONTRATO\":\"I\"}}}},\"transactionId\":\"1447163418610:58643\",\"requestURL\":\"http://app-h2.example/arealogada/services/KitSeguradoService\",\"localAddress\":\"10.225.27.18,app-h2.example:80\",\"endTime\":\"2015-11-10 11:50:18.624\",\"Forward\":\"SUCCESS\",\"startTime\":\"2015-11-10 11:50:18.609\",\"elapsed\":15,\"threadName\":\"WebContainer : 1\",\"remoteAddress\":\"10.225.27.38\",\"sessionId\":\"\",\"xmlns:xsi\":\"http://www.w3.org/2001/XMLSchema-instance\",\"methodName\":\"listaDocumento\",\"Global\":{\"Entry\":{\"key\":\"user\"}},\"filteredReceivedCookies\":\"\"}}");
					
				}
				
				// This service has two accepted actions, each with its own literal. Any other
				// action leaves jsonObj null.
				if("HistoricoPagamentoService".equals(serviceName)){
					
					if("getItensContrato".equals(actionName))
						jsonObj = new JSONObject("{\"ServiceReturn\":{\"ResultData\":{\"ITEM\":{\"SEGURADO\":\"MARIO BENTO FONSECA\",\"DOCUMENTO\":\"Documento\",\"COD_LANC_FINANC\":220824991,\"SIG_TIPO_COBR\":7,\"CIA\":\"S\",\"TIPO_DOCUMENTO\":\"APOLICE\",\"CADASTRO_NEGOCIO\":\"0000\",\"DAT_INIC_VIGENCIA\":\"22/02/2012\",\"DAT_FIM_VIGENCIA\":\"01/01/2010\"}}},\"transactionId\":\"1446222724281:90894\",\"requestURL\":\"http://app-h.example/arealogada/services/SeguradoService\",\"localAddress\":\"10.225.27.18,app-h.example:80\",\"endTime\":\"2015-10-30 14:32:04.388\",\"Forward\":\"SUCCESS\",\"startTime\":\"2015-10-30 14:32:04.280\",\"elapsed\":108,\"threadName\":\"WebContainer : 0\",\"remoteAddress\":\"203.0.113.10\",\"sessionId\":\"\",\"xmlns:xsi\":\"http://www.w3.org/2001/XMLSchema-instance\",\"methodName\":\"retornaListaDeApolicesAssociadas\",\"Global\":{\"Entry\":{\"key\":\"user\"}},\"filteredReceivedCookies\":\"\"}");
					
					if("consultarParcelas".equals(actionName))
						jsonObj = new JSONObject("{\"ServiceReturn\":{\"ResultData\":{\"SAS_CONS_PAR_OUT\":{\"MsgData\":{\"Transaction\":{\"SAS_CONSPAR_OUT\":{\"SAS_CONSPAR_LN\":{\"PARCELA\":{\"content\":\"1\"},\"DATA_VENCIMENTO\":{\"content\":\"12022010\"},\"VALOR_PARCELA\":{\"content\":\"12000\"},\"DATA_PAGAMENTO\":{\"content\":\"12022006\"},\"SITUACAO\":{\"content\":\"Pago\"},\"FORMA_COBRANCA\":{\"content\":\"DCC\"}}}}}}}},\"transactionId\":\"1446222724281:90894\",\"requestURL\":\"http://app-h.example/arealogada/services/SeguradoService\",\"localAddress\":\"10.225.27.18,app-h.example:80\",\"endTime\":\"2015-10-30 14:32:04.388\",\"Forward\":\"SUCCESS\",\"startTime\":\"2015-10-30 14:32:04.280\",\"elapsed\":108,\"threadName\":\"WebContainer : 0\",\"remoteAddress\":\"203.0.113.10\",\"sessionId\":\"\",\"xmlns:xsi\":\"http://www.w3.org/2001/XMLSchema-instance\",\"methodName\":\"retornaListaDeApolicesAssociadas\",\"Global\":{\"Entry\":{\"key\":\"user\"}},\"filteredReceivedCookies\":\"\"}");
					
				}
				
				// The ResultData in this reply holds one CADASTRO_NEGOCIO object and an APOLICE
				// array of six entries. The entries carry different BEM_SEGURADO_* sub-objects.
				if("SeguradoService".equals(serviceName) && "retornaListaDeApolicesAssociadas".equals(actionName)){
					
					jsonObj = new JSONObject("{\"ServiceReturn\":{\"ResultData\":{\"msgRetorno\":{\"CADASTRO_NEGOCIO\":{\"DAT_FIM_VIGENCIA\":\"30/07/2016\",\"SEGURADO\":\"MARIO BENTO FONSECA\",\"NUM_CONTRATO\":220824991,\"QTD_ITENS\":7,\"ASSINATURA\":\"S\",\"SIG_TIPO_COBRANCA\":\"FAT\",\"TIPO_CONTRATO\":\"C\"},\"APOLICE\":[{\"DAT_FIM_VIGENCIA\":\"24/01/2015\",\"COD_UNID_EMIS\":132,\"COD_CIA_EMIS\":7110,\"BEM_SEGURADO_AUTO\":{\"SIG_FABRIC\":\"VW\",\"ANO_MODELO_VEICULO\":1997,\"DSC_SEGMENTO_AUTO\":\"AUTO\",\"DSC_MARCA_TIPO\":\"GOL GL 1.8 MI\",\"SIG_PLACA_COMPLETA\":\"LBO-7248\",\"SIG_CHASSI\":\"9BWZZZ377VT030179\"},\"NUM_APOLICE\":13000070,\"FILIAL\":\"132 - RIO DE JANEIRO\",\"COD_PROD\":4,\"COD_SISTEMA_ORIGEM\":1,\"ASSINATURA\":\"S\",\"NUM_CNPJ_CPF_CLIENTE\":6695086753,\"STATUS\":\"ATIVA\",\"PENDENTE_PGTO\":\"N\",\"COD_RAMO\":310,\"SIG_PRODUTO_RAMO\":\"AUTO\",\"FLAG_AVENCER\":\"N\"},{\"DAT_FIM_VIGENCIA\":\"06/06/2015\",\"COD_UNID_EMIS\":132,\"COD_CIA_EMIS\":7110,\"BEM_SEGURADO_AUTO\":{\"SIG_FABRIC\":\"GM\",\"ANO_MODELO_VEICULO\":2009,\"DSC_SEGMENTO_AUTO\":\"AUTO\",\"DSC_MARCA_TIPO\":\"CORSA S.CL. SPIRIT1.0FLEX\",\"SIG_PLACA_COMPLETA\":\"LKW-6156\",\"SIG_CHASSI\":\"8AGSN19109R150536\"},\"NUM_APOLICE\":14361420,\"FILIAL\":\"132 - RIO DE JANEIRO\",\"COD_PROD\":4,\"COD_SISTEMA_ORIGEM\":1,\"ASSINATURA\":\"S\",\"NUM_CNPJ_CPF_CLIENTE\":6695086753,\"STATUS\":\"ATIVA\",\"PENDENTE_PGTO\":\"N\",\"COD_RAMO\":310,\"SIG_PRODUTO_RAMO\":\"AUTO\",\"FLAG_AVENCER\":\"N\"},{\"DAT_FIM_VIGENCIA\":\"02/08/2015\",\"COD_UNID_EMIS\":132,\"COD_CIA_EMIS\":7110,\"NUM_APOLICE\":4112768,\"FILIAL\":\"132 - RIO DE JANEIRO\",\"BEM_SEGURADO_MASS\":{\"SIG_UF_IMOVEL_MASS\":\"RJ\",\"DSC_SEGMENTO_MASS\":\"casa\",\"DSC_COMPL_LOGRA_MASS\":\"RESIDENCIAL\",\"NUM_CEP_IMOVEL_MASS\":\"00000-000\",\"DSC_LOGRA_IMOVEL_MASS\":\"RUA EXEMPLO\",\"DSC_BEM_SEGURADO_MASS\":\"RUA EXEMPLO\",\"NME_CIDADE_IMOVEL_MASS\":\"RIO DE JANEIRO\",\"NME_BAIRRO_IMOVEL_MASS\":\"TIJUCA\"},\"COD_PROD\":58,\"COD_SISTEMA_ORIGEM\":3,\"ASSINATURA\":\"S\",\"NUM_CNPJ_CPF_CLIENTE\":6695086753,\"STATUS\":\"ATIVA\",\"PENDENTE_PGTO\":\"N\",\"COD_RAMO\":140,\"SIG_PRODUTO_RAMO\":\"NVRESI\",\"FLAG_AVENCER\":\"N\"},{\"DAT_FIM_VIGENCIA\":\"25/01/2016\",\"COD_UNID_EMIS\":132,\"COD_CIA_EMIS\":7110,\"BEM_SEGURADO_AUTO\":{\"SIG_FABRIC\":\"VW\",\"ANO_MODELO_VEICULO\":1997,\"DSC_SEGMENTO_AUTO\":\"AUTO\",\"DSC_MARCA_TIPO\":\"GOL GL 1.8 MI\",\"SIG_PLACA_COMPLETA\":\"LBO-7248\",\"SIG_CHASSI\":\"9BWZZZ377VT030179\"},\"NUM_APOLICE\":16664360,\"FILIAL\":\"132 - RIO DE JANEIRO\",\"COD_PROD\":4,\"COD_SISTEMA_ORIGEM\":1,\"ASSINATURA\":\"S\",\"NUM_CNPJ_CPF_CLIENTE\":6695086753,\"STATUS\":\"ATIVA\",\"PENDENTE_PGTO\":\"N\",\"COD_RAMO\":310,\"SIG_PRODUTO_RAMO\":\"AUTO\",\"FLAG_AVENCER\":\"N\"},{\"DAT_FIM_VIGENCIA\":\"07/06/2016\",\"COD_UNID_EMIS\":132,\"COD_CIA_EMIS\":7110,\"BEM_SEGURADO_AUTO\":{\"SIG_FABRIC\":\"GM\",\"ANO_MODELO_VEICULO\":2009,\"DSC_SEGMENTO_AUTO\":\"AUTO\",\"DSC_MARCA_TIPO\":\"CORSA S.CL. SPIRIT1.0FLEX\",\"SIG_PLACA_COMPLETA\":\"LKW-6156\",\"SIG_CHASSI\":\"8AGSN19109R150536\"},\"NUM_APOLICE\":18074400,\"FILIAL\":\"132 - RIO DE JANEIRO\",\"COD_PROD\":4,\"COD_SISTEMA_ORIGEM\":1,\"ASSINATURA\":\"S\",\"NUM_CNPJ_CPF_CLIENTE\":6695086753,\"STATUS\":\"ATIVA\",\"PENDENTE_PGTO\":\"N\",\"COD_RAMO\":310,\"SIG_PRODUTO_RAMO\":\"AUTO\",\"FLAG_AVENCER\":\"N\"},{\"DAT_FIM_VIGENCIA\":\"22/06/2020\",\"COD_UNID_EMIS\":94,\"COD_CIA_EMIS\":4693,\"NUM_APOLICE\":2999185,\"FILIAL\":\"94 - PORTO ALEGRE\",\"COD_PROD\":914,\"COD_SISTEMA_ORIGEM\":2,\"ASSINATURA\":\"S\",\"NUM_CNPJ_CPF_CLIENTE\":6695086753,\"STATUS\":\"ATIVA\",\"PENDENTE_PGTO\":\"N\",\"COD_RAMO\":0,\"SIG_PRODUTO_RAMO\":\"RISCOD\",\"BEM_SEGURADO_RIC\":{\"NME_CIDADE_IMOVEL_RIC\":\"LIBERATO SALZANO\",\"DSC_LOGRA_IMOVEL_RIC\":\"LINHA EXEMPLO, S/N\",\"DSC_COMPL_LOGRA_RIC\":\"\",\"SIG_UF_IMOVEL_RIC\":\"RS\",\"DSC_SEGMENTO_RIC\":\"RISCO DIVERSOS\",\"NME_BAIRRO_IMOVEL_RIC\":\"INRERIOR\",\"NUM_CEP_IMOVEL_RIC\":\"99690-000\",\"DSC_BEM_SEGURADO_RIC\":\"PEDRO LUZ\"},\"FLAG_AVENCER\":\"N\"}]}},\"transactionId\":\"1446837037054:33764\",\"requestURL\":\"http://app-h.example/arealogada/services/SeguradoService\",\"localAddress\":\"10.225.27.18,app-h.example:80\",\"endTime\":\"2015-11-06 17:10:37.129\",\"Forward\":\"SUCCESS\",\"startTime\":\"2015-11-06 17:10:37.53\",\"elapsed\":76,\"threadName\":\"WebContainer : 2\",\"remoteAddress\":\"203.0.113.10\",\"sessionId\":\"\",\"xmlns:xsi\":\"http://www.w3.org/2001/XMLSchema-instance\",\"methodName\":\"retornaListaDeApolicesAssociadas\",\"Global\":{\"Entry\":{\"key\":\"user\"}},\"filteredReceivedCookies\":\"\"}}");
					
				}
				
				// CarneNOLService appears twice, here with listarFC and below with consultarFrota.
				// The action alone picks between the two literals.
				if("CarneNOLService".equals(serviceName) && "listarFC".equals(actionName)){
					
					jsonObj = new JSONObject("{\"ServiceReturn\":{\"ResultData\":{\"Lista\":{\"Item\":{\"NUMERO_DOCUMENTO\":\"000000\",\"TIPO_DOCUMENTO\":\"APOLICE\",\"URL_BOLETO\":220824991,\"NUM_PARCELA\":7,\"DATA_VENCTO\":\"12022012\",\"VALOR_PRESTACAO\":\"12000\"}}}},\"transactionId\":\"1446222724281:90894\",\"requestURL\":\"http://app-h.example/arealogada/services/SeguradoService\",\"localAddress\":\"10.225.27.18,app-h.example:80\",\"endTime\":\"2015-10-30 14:32:04.388\",\"Forward\":\"SUCCESS\",\"startTime\":\"2015-10-30 14:32:04.280\",\"elapsed\":108,\"threadName\":\"WebContainer : 0\",\"remoteAddress\":\"203.0.113.10\",\"sessionId\":\"\",\"xmlns:xsi\":\"http://www.w3.org/2001/XMLSchema-instance\",\"methodName\":\"retornaListaDeApolicesAssociadas\",\"Global\":{\"Entry\":{\"key\":\"user\"}},\"filteredReceivedCookies\":\"\"}");
					
				}
				
				// No action is checked here, so every action of this service gets the same reply.
				if("ImpressaoBoletoAtrasoAutoService".equals(serviceName)){
					
					jsonObj = new JSONObject("{\"ServiceReturn\":{\"ResultData\":{\"xmlFCRecuperacao\":{\"Item\":{\"ENDOSSO\":\"1\",\"APOLICE\":\"0000\",\"URL_BOLETO\":\"#\",\"UNID_EMISSORA\":\"7\",\"SUCURSAL\":\"22012\"}}}},\"transactionId\":\"1446222724281:90894\",\"requestURL\":\"http://app-h.example/arealogada/services/SeguradoService\",\"localAddress\":\"10.225.27.18,app-h.example:80\",\"endTime\":\"2015-10-30 14:32:04.388\",\"Forward\":\"SUCCESS\",\"startTime\":\"2015-10-30 14:32:04.280\",\"elapsed\":108,\"threadName\":\"WebContainer : 0\",\"remoteAddress\":\"203.0.113.10\",\"sessionId\":\"\",\"xmlns:xsi\":\"http://www.w3.org/2001/XMLSchema-instance\",\"methodName\":\"retornaListaDeApolicesAssociadas\",\"Global\":{\"Entry\":{\"key\":\"user\"}},\"filteredReceivedCookies\":\"\"}");
					
				}
				
				if("CarneNOLService".equals(serviceName) && "consultarFrota".equals(actionName)){
					
					jsonObj = new JSONObject("{\"ServiceReturn\":{\"ResultData\":{\"Lista\":{\"ITEM\":{\"SEGURADO\":\"MARIO BENTO FONSECA\",\"NUMERO_DOCUMENTO\":\"000000\",\"TIPO_DOCUMENTO\":\"APOLICE\",\"DOCUMENTO\":220824991,\"CADASTRO_NEGOCIO\":00000,\"DAT_INIC_VIGENCIA\":\"12/02/2012\",\"DAT_FIM_VIGENCIA\":\"12/02/2019\"}}}},\"transactionId\":\"1446222724281:90894\",\"requestURL\":\"http://app-h.example/arealogada/services/SeguradoService\",\"localAddress\":\"10.225.27.18,app-h.example:80\",\"endTime\":\"2015-10-30 14:32:04.388\",\"Forward\":\"SUCCESS\",\"startTime\":\"2015-10-30 14:32:04.280\",\"elapsed\":108,\"threadName\":\"WebContainer : 0\",\"remoteAddress\":\"203.0.113.10\",\"sessionId\":\"\",\"xmlns:xsi\":\"http://www.w3.org/2001/XMLSchema-instance\",\"methodName\":\"retornaListaDeApolicesAssociadas\",\"Global\":{\"Entry\":{\"key\":\"user\"}},\"filteredReceivedCookies\":\"\"}");
					
				}
				
				// This runs only when a block above matched. For example, serviceName
				// "CarneNOLService" with action "outra" reaches this point with null and writes
				// nothing.
				if(jsonObj != null){
					
					response.getWriter().write(jsonObj.toString());
					
				}
				
			}
		
		} catch(Exception e){
			
			// The original exception is kept as the cause of the new one.
			throw new Exception(e);
			
		}
		
	}
	
	/**
	 * Builds one renderData XML document of literal values and writes it to the render response.
	 * The document has a CADASTRO_NEGOCIO block, a DOCUMENTOS list with one DOCUMENTO, and a
	 * PARCELAS list with one PARCELA.
	 */
	public void preencheDadosHistoricoPagamentoAuto(
			IServiceInterfaceRenderRequest request,
			IServiceInterfaceRenderResponse response) throws ServiceInterfaceException,
			PortalException {
		
		// The style is applied on the same response, before anything is written to its writer.
		response.applyStyle( 2, "" );
		StringBuilder xml = new StringBuilder();
		// The XML declaration must be the first text of the document. It declares UTF-8.
		xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		xml.append("<renderData>");
		
		xml.append("<CADASTRO_NEGOCIO>");
		// Each addNode call appends one complete element. So the nesting is decided only by the
		// order of the surrounding append calls.
		addNode(xml,"NUM_CONTRATO","000000");
		addNode(xml,"SIG_TIPO_COBRANCA","TIPO");
		xml.append("</CADASTRO_NEGOCIO>");
		
		xml.append("<DOCUMENTOS>");
		IServiceInterfaceUrl url = response.createRenderURL();
		url.setParameter("endosso", "0");
		
			xml.append("<DOCUMENTO>");
				addNode(xml,"NUM_DOC","55555");
				addNode(xml,"TIPO","Apolice");
				addNode(xml,"VEICULO","77777");
				addNode(xml,"PLACA","KQL-1010");
				addNode(xml,"URL","#");
			xml.append("</DOCUMENTO>");
		xml.append("</DOCUMENTOS>");
		
		xml.append("<PARCELAS>");
			xml.append("<PARCELA>");
				// An empty value still yields a start tag and an end tag. The inner PARCELA
				// element therefore exists but holds no text.
				addNode(xml,"PARCELA","");
				addNode(xml,"DATA_VENCIMENTO","10/02/2017");
				addNode(xml,"VALOR_PARCELA","110,00");
				addNode(xml,"DATA_PAGAMENTO","12/02/2015");
				addNode(xml,"VALOR_LANCAMENTO","130,00");
				addNode(xml,"SITUACAO","14000");
				addNode(xml,"FORMA_COBRANCA","DCC");
				addNode(xml,"NUMERO_COBRANCA","16000");
				
			xml.append("</PARCELA>");	
		xml.append("</PARCELAS>");
		
		// Closing renderData completes the only root element. Everything appended above must stay
		// between these two tags.
		xml.append("</renderData>"); 
		
		// The writer is taken only after the whole string is built. A failure while building
		// leaves the response untouched.
		try {
			Writer out = response.getWriter();
			out.write(xml.toString());
		} catch (IOException e) {
			// The IOException is kept as the cause. The message names the payment history service.
			throw new ServiceInterfaceException("Erro ao preencher dados gen\u00e9ricos do servi\u00e7o de " +
					"Hist\u00f3rico de Pagamentos ", e);
		}
	}
	
	/**
	 * Writes seven sibling elements with no XML declaration and no enclosing root. The receiver
	 * gets a fragment, not a full document.
	 */
	public void preencheDadosSegundaViaBoletoAuto(
			Writer out,
			IServiceInterfaceRenderRequest request,
			IServiceInterfaceRenderResponse response) throws ServiceInterfaceException,PortalException {

		StringBuilder xml = new StringBuilder();

		addNode(xml,"codigoCia","2222");
		addNode(xml,"numeroApolice","2222");
		addNode(xml,"codigoUnidadeEmissora","2222");
		// The empty value gives an empty cadastroNegocio element. This is the only difference from
		// preencheDadosSegundaViaBoletoAutoFrota, which sends "000000".
		addNode(xml,"cadastroNegocio","");
		addNode(xml, "tipoCobrancaCN", "DCC");
		addNode(xml, "servletUrlFat","#");
		addNode(xml, "servicesUrl","#");

		try {
			// The text goes to response.getWriter(). The out argument is replaced by that writer
			// before the write.
			out = response.getWriter();
			out.write(xml.toString());

		} catch (IOException e) {
			throw new ServiceInterfaceException("Erro ao preencher dados gen\u00e9ricos do servi\u00e7o de " +
					"Segunda Via de Boleto - Auto ", e);
		}

	}
	
	/**
	 * Fills the TableSource with one fixed row for the claims contact screen. It also parses a
	 * sample ServiceReturn XML string.
	 */
	public void preencheDadosFaleConoscoSinistroAuto(TableSource source, ITransaction transaction) throws PortalException{
		
	 	String result = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>" +
	 			"<ServiceReturn xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" transactionId=\"1447266606156:68651\" methodName=\"listarDocumentoSinistro\" threadName=\"WebContainer : 1\" remoteAddress=\"203.0.113.11\" localAddress=\"10.225.27.18,app-h.example:80\" requestURL=\"http://app-h.example/arealogada/services/FaleConoscoSinistroService\" filteredReceivedCookies=\"\" sessionId=\"\" " +
	 			"startTime=\"2015-11-11 16:30:06.155\" endTime=\"2015-11-11 16:30:06.178\" elapsed=\"23\"><Global><Entry key=\"user\"></Entry></Global><ResultData><xmlObjSinContatos><SINISTROS></SINISTROS></xmlObjSinContatos></ResultData><Forward>SUCCESS</Forward></ServiceReturn>";
		
	 	// The literal's SINISTROS element has no children, so this path selects no SINISTRO nodes.
	 	XmlUtil.selectNodes("SINISTRO", XmlUtil.selectSingleNode("/ServiceReturn/ResultData/xmlObjSinContatos/SINISTROS", XmlUtil.getDocument(result)));
	 	
	 	// Exactly one row is appended on each call, with the eight columns below. None of them
	 	// comes from the XML above.
	 	ISourceData row = source.getData().addRow();
	 	
		row.put("COD_SOLICITACAO", "12345");
		row.put("APOLICE", "12345");
		row.put("NUM_SINISTRO", "11111");
		row.put("PLACA_VEICULO", "KQL-4321");
		row.put("DSC_CARACT_VEICULO", "Desc caract veic ");
		row.put("URL_FALECONOSCO","#");
		// CADASTRO_NEGOCIO is set to an empty string. The column is present but blank.
		row.put("CADASTRO_NEGOCIO", "");
		row.put("APOLICE_CN","999000" );
		
	}
	
	/**
	 * Produces the same fragment as preencheDadosSegundaViaBoletoAuto. The only change is a
	 * non-empty cadastroNegocio of "000000". It also writes through response.getWriter().
	 */
	public void preencheDadosSegundaViaBoletoAutoFrota(
			Writer out,
			IServiceInterfaceRenderRequest request,
			IServiceInterfaceRenderResponse response) throws ServiceInterfaceException,PortalException {

		StringBuilder xml = new StringBuilder();

		addNode(xml,"codigoCia","2222");
		addNode(xml,"numeroApolice","2222");
		addNode(xml,"codigoUnidadeEmissora","2222");
		addNode(xml,"cadastroNegocio","000000");
		addNode(xml, "tipoCobrancaCN", "DCC");
		addNode(xml, "servletUrlFat","#");
		addNode(xml, "servicesUrl","#");

		try {
			out = response.getWriter();
			out.write(xml.toString());

		} catch (IOException e) {
			// The message differs from the non-fleet variant only in its "Auto Frota" suffix. This
			// lets the two be told apart in logs.
			throw new ServiceInterfaceException("Erro ao preencher dados gen\u00e9ricos do servi\u00e7o de " +
					"Segunda Via de Boleto - Auto Frota ", e);
		}

	}
	
	/**
	 * Preenche uma linha genérica da tabela de segunda via de apólice do RIC, com as colunas
	 * NumeroDocumento, TipoDocumento, Proposta, ProdutoRamo e NomeSeguradora.
	 */
	
	public void preencheDadosSegundaViaApoliceRIC(TableSource tableSource, ITransaction transaction) throws PortalException{
		
		// One row is appended on each call. Calling the method twice on the same source yields two
		// identical rows.
		ISourceData row = tableSource.getData().addRow();
		row.put("NumeroDocumento", "12345");
		// The Unicode escape keeps the source file ASCII while the stored value carries the
		// accented character.
		row.put("TipoDocumento", "Ap\u00f3lice");
		row.put("Proposta", "11111");
		row.put("ProdutoRamo", "RIC");
		row.put("NomeSeguradora", "Desc caract veic ");
		
	}
	
	/**
	 * Appends one row with fourteen literal columns. No column value is read from sessionConfig,
	 * source or transaction.
	 */
	public void preencheSegundaViaApoliceResidencial(SessionConfig sessionConfig, lumis.doui.table.TableSource source, lumis.util.ITransaction transaction) throws PortalException{
		
		ISourceData row = source.getData().addRow();
		row.put("CodigoCompanhiaEmissora", "000000");
		row.put("CodigoUnidadeEmissora", "000");
		row.put("NumeroApolice", "00000");
		row.put("NumeroEndosso", "00000");
		row.put("NumeroDocumento", "00000");
		row.put("NumeroApoliceVinc", "00000");		
		// TipoDocumento is "Endosso" here, while the RIC variant sends the accented Apólice value.
		// Screens that branch on this column see different types from the two methods.
		row.put("TipoDocumento", "Endosso");
		row.put("Proposta", "000000");		
		row.put("DataEmissao", "12/12/2012");
		row.put("TipoContrato", "Tipo1");
		row.put("NomeSeguradora", "Seguradora Fake");
		row.put("CodigoProduto", "333");
		row.put("ProdutoRamo", "Ramo1");
		row.put("urlApolice", "#");
		
	}

	/**
	 * Appends one row with six literal columns. The amount is a comma-decimal string, "230,00",
	 * not a number.
	 */
	public void preencheSegundaViaBoletoResidencial(SessionConfig sessionConfig, lumis.doui.table.TableSource source, lumis.util.ITransaction transaction) throws PortalException{
		
		ISourceData row = source.getData().addRow();
		row.put("SigSistema", "ABC");
		row.put("CodLancFinanc", "333");		
		row.put("NumParcela", "2");
		row.put("DataVencto", "12/02/2019");
		row.put("ValorPrestacao", "230,00");
		row.put("urlBoleto", "#");
		
	}

	/**
	 * Appends a complete element. For example, addNode(xml, "TIPO", "Apolice") adds
	 * <TIPO>Apolice</TIPO>, and an empty value adds <TIPO></TIPO>. Only the value goes through
	 * XmlUtil.encodeXml. The name is appended as given, so callers must pass a valid element name.
	 */
	private void addNode(StringBuilder xml, String nodeName,String nodeValue) {
		
		xml.append("<" + nodeName + ">");
		xml.append(XmlUtil.encodeXml(nodeValue));
		xml.append("</" + nodeName + ">");
		
	}

	public JSONObject requestParamsToJSON(HttpServletRequest req) {
		
	    // A fresh object is built on each call, so nothing is shared between requests.
	    JSONObject jsonObj = new JSONObject();
	    
	    // The servlet API used here returns a raw Map from getParameterMap. The unchecked cast is
	    // needed to treat its values as String arrays.
	    @SuppressWarnings("unchecked")
		Map<String,String[]> params = req.getParameterMap();
	    
	    for (Iterator<Entry<String,String[]>> i = params.entrySet().iterator(); i.hasNext(); ) {
	    	
	        Entry<String,String[]> e = i.next();
	        String name = e.getKey();
	        String[] v = e.getValue();
	        // A parameter sent once is stored as its plain String. A parameter with any other
	        // count is stored as the String[] itself. For example, a=1 gives "a" mapped to "1",
	        // while a=1&a=2 stores the two-element array.
	        Object o = (v.length == 1) ? v[0] : v;
	        
	        // Keys in the parameter map are unique, so no put here overwrites an earlier one.
	        jsonObj.put(name, o);
	        
	    }
	    return jsonObj;
	}
	
}
