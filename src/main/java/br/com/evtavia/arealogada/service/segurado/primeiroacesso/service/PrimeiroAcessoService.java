/*
 * Two JSON POST endpoints drive an insured user's first access. /primeiroacesso records the
 * CPF/CNPJ in the HTTP session and asks the public-area service for the pre-registration status.
 * It returns that status together with the URL of the user-creation interface, computed while
 * impersonating a fixed portal identity. /primeiroacessovalidacaptcha checks the captcha answer
 * against the value held in the session and then fetches the pre-registration data.
 * trataValidacaoSenhaCaptcha either stores that data in the session and returns the same URL, or
 * returns the service's error message.
 */
package br.com.evtavia.arealogada.service.segurado.primeiroacesso.service;

import br.com.evtavia.arealogada.webservice.manager.WebServiceManagerFactory;

import java.util.TreeMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;

import lumis.doui.service.DouiService;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.hyperlink.HyperLinkConfig;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.transaction.PortalTransactionFactory;
import lumis.util.ITransaction;
import lumis.util.XmlUtil;
import lumis.util.log.ILogger;
import lumis.util.log.LoggerFactory;

import org.json.simple.JSONObject;
import org.w3c.dom.Node;

public class PrimeiroAcessoService extends DouiService {

	private static final ILogger logger = LoggerFactory.getLogger(PrimeiroAcessoService.class);
		
	private static final String MSG_RESPOSTA = "resposta";
	private final static String MSG_ERROR = "error";
	private static final String REQ_PARAM_CPF_CNPJ = "cpfCnpj";

	@Path("/primeiroacesso")
	@POST
	@Produces("application/json")
	public final Response getStatusSegurado(@Context HttpServletRequest request) {
		try {
			JSONObject jsonObject = new JSONObject();
						
			// Verifica se existe CPF e Apolice
			String cpfCnpj = request.getParameter(REQ_PARAM_CPF_CNPJ);
			// The raw parameter, null included, is stored in the session before any service call
			// is made.
			request.getSession().setAttribute(REQ_PARAM_CPF_CNPJ, cpfCnpj);
			
			HyperLinkConfig hyperlink = new HyperLinkConfig();
		
			SessionConfig sessionConfig = ManagerFactory.getAuthenticationManager().impersonate("00000000D00000000000000000000005");
			ITransaction transaction = PortalTransactionFactory.createTransaction();
			
			try {
				transaction.begin();
				// Colocando o link da interface na propriedade do hyperlink no objeto
				hyperlink.setDestServiceInterfaceId("br.com.evtavia.arealogada.service.segurado.usuario.criarUsuario");
				
				// The URL is the hyperlink manager's address for the criarUsuario interface with
				// "/" prepended, resolved inside the impersonated transaction.
				String url = "/"+ManagerFactory.getHyperLinkManager().getUrl(sessionConfig, hyperlink, transaction).toString();
				
				String retorno = WebServiceManagerFactory.getAreaPublicaManager().verificarStatusPreCadastro(cpfCnpj);
				// An empty service reply maps to status "error"; otherwise the status is the text
				// of ServiceReturn/ResultData/msgRetorno.
				String msgRetorno = "".equals(retorno) ? MSG_ERROR : XmlUtil.getTextContent(XmlUtil.selectSingleNode("ServiceReturn/ResultData/msgRetorno", XmlUtil.getDocument(retorno)));
				
				jsonObject.put("status", msgRetorno);
				jsonObject.put("url", url);
				
				transaction.commit();
			} finally {
				transaction.dispose();
			}
			
			// Impersonation is ended here, after the transaction has been disposed.
			ManagerFactory.getAuthenticationManager().endImpersonation(sessionConfig);
			
			// Returns a body such as {"status":"<msgRetorno>","url":"/<link>"}.
			return Response.ok(jsonObject.toJSONString()).build();
		} catch (Exception e) {
			// Any failure, whether parsing, portal or service, becomes an HTTP 500 response.
			logger.info(e.getStackTrace(), e);
			throw new WebApplicationException(e, 500);
		}
	}
	
	@Path("/primeiroacessovalidacaptcha")
    @POST
    @Produces("application/json")
	public final Response getValidacaoSenhaCaptcha(@Context HttpServletRequest request) {
	    try{	    	
	    	
	    	JSONObject jsonObject = new JSONObject();

    		String challenge;
		    String uresponse;
		    
		    // The answer is compared case-insensitively with KAPTCHA_SESSION_KEY; a null or empty
		    // answer, or a mismatch, returns resposta "errorCaptcha".
		    challenge = (String)request.getSession().getAttribute("KAPTCHA_SESSION_KEY");
		    uresponse = request.getParameter("captcha");
				
		    if (uresponse != null && !"".equals(uresponse) && uresponse.equalsIgnoreCase(challenge)){
		    	// Removing the key on a match means the same captcha cannot be reused; a later
		    	// request finds no challenge and fails.
		    	request.getSession().removeAttribute("KAPTCHA_SESSION_KEY");
            	
				ITransaction transaction = PortalTransactionFactory.createTransaction();
				try {
					transaction.begin();
					// Obtém os dados do pré-cadastro do Usuário
					String retorno = WebServiceManagerFactory.getAreaPublicaManager().obterDadosPreCadastro(request.getParameter(REQ_PARAM_CPF_CNPJ), request.getParameter("senha"));
					// A precadastro node takes priority over Criticas/Message; if neither node
					// exists, a fixed "unavailable" message is returned.
					Node dadosRetornoPreCad = XmlUtil.selectSingleNode("ServiceReturn/ResultData/precadastro", XmlUtil.getDocument(retorno));
					Node retornoError = XmlUtil.selectSingleNode("ServiceReturn/Criticas/Message", XmlUtil.getDocument(retorno));
					
					if(dadosRetornoPreCad != null){
					
						String msgRetorno = XmlUtil.getTextContent(XmlUtil.selectSingleNode("msgRetorno", dadosRetornoPreCad));
						
						trataValidacaoSenhaCaptcha(request, jsonObject, transaction, dadosRetornoPreCad, msgRetorno);
					
					} else if(retornoError != null) {
						
							jsonObject.put(MSG_RESPOSTA, MSG_ERROR);						
							jsonObject.put("msg", XmlUtil.getTextContent(retornoError));
						
					} else {
						
							jsonObject.put(MSG_RESPOSTA, MSG_ERROR);						
							jsonObject.put("msg", "Sistema indisponível. Por favor tente mais tarde.");
						
					}
					
					transaction.commit();
				} finally {
					transaction.dispose();
				}
		        
		    }else{
		    	jsonObject.put(MSG_RESPOSTA, "errorCaptcha");
		    }
		    
			return Response.ok(jsonObject.toString()).build();
		} catch (Exception e) {
			logger.info("getValidacaoSenhaCaptcha", e);
			throw new WebApplicationException(e, 500);
		}
	}

	/**
	 * An empty msgRetorno means success. Five pre-registration fields are copied into a sorted map
	 * under the session attribute dadosPreCadastro, and the response gets resposta "Ok" plus the
	 * criarUsuario URL.
	 */
	private void trataValidacaoSenhaCaptcha(HttpServletRequest request, JSONObject jsonObject, ITransaction transaction, Node dadosRetornoPreCad, String msgRetorno) throws PortalException {
		HyperLinkConfig hyperlink;
		SessionConfig sessionConfig;
		String url;
		HttpSession session;
		TreeMap<String, String> dados;
		if("".equals(msgRetorno)){
			
			hyperlink = new HyperLinkConfig();
		    sessionConfig = ManagerFactory.getAuthenticationManager().impersonate("00000000D00000000000000000000005");
			
		    session = request.getSession();
			dados = new TreeMap<String, String>();
			
			// Colocando o link da interface na propriedade do hyperlink no objeto
			hyperlink.setDestServiceInterfaceId("br.com.evtavia.arealogada.service.segurado.usuario.criarUsuario");
			try {
				url = "/"+ManagerFactory.getHyperLinkManager().getUrl(sessionConfig, hyperlink, transaction).toString();
			} finally {
				// The impersonation is ended in finally, so it is released even if URL resolution
				// fails.
				ManagerFactory.getAuthenticationManager().endImpersonation(sessionConfig);
			}
			
			// The XML element names are mapped to different map keys: cpf becomes cpfCnpj and
			// datanasc becomes dataNasc.
			dados.put("cpfCnpj", XmlUtil.getTextContent(XmlUtil.selectSingleNode("cpf", dadosRetornoPreCad)));
			dados.put("apolice", XmlUtil.getTextContent(XmlUtil.selectSingleNode("apolice", dadosRetornoPreCad)));
			dados.put("dataNasc", XmlUtil.getTextContent(XmlUtil.selectSingleNode("datanasc", dadosRetornoPreCad)));
			dados.put("telefone", XmlUtil.getTextContent(XmlUtil.selectSingleNode("telefone", dadosRetornoPreCad)));
			dados.put("email", XmlUtil.getTextContent(XmlUtil.selectSingleNode("email", dadosRetornoPreCad)));
			
			session.setAttribute("dadosPreCadastro", dados);
			
			jsonObject.put(MSG_RESPOSTA, "Ok");
			jsonObject.put("url", url);
		}else{
			// A non-empty msgRetorno is passed through to the client as msg with resposta "error".
			jsonObject.put(MSG_RESPOSTA, MSG_ERROR);						
			jsonObject.put("msg", msgRetorno);
		}
	}
	
}
