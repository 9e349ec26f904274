/*
 * Handles the portal's login and logout actions for an insured user, chosen by the actionType
 * attribute of the action node. For login, it takes a CPF/CNPJ (digits only) and a password from
 * one of two forms and checks them with an HTTP GET to the authentication service. When that check
 * succeeds, it stores the credentials in the portlet session, fetches the insured person's data as
 * XML, finds or creates the matching portal user and logs that user in. Every login outcome is
 * reported to the browser through the isLoginAreaLogadOk cookie. Logout ends the portal session,
 * deletes the portal cookies and redirects to the login interface page.
 */
package br.com.evtavia.arealogada.service.segurado.novologin.processaction;

import br.com.evtavia.arealogada.exception.AreaLogadaCriticaException;
import br.com.evtavia.arealogada.webservice.manager.WebServiceManagerDefinition;
import br.com.evtavia.arealogada.webservice.manager.WebServiceManagerFactory;

import java.io.IOException;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.logging.Logger;

import javax.portlet.PortletSession;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponseWrapper;

import lumis.doui.processaction.ProcessActionHandler;
import lumis.doui.table.TableSource;
import lumis.portal.PortalException;
import lumis.portal.PortalObjectNotFoundException;
import lumis.portal.UnexpectedException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.transaction.ITransaction;
import lumis.portal.transaction.PortalTransactionFactory;
import lumis.portal.user.UserConfig;
import lumis.util.CookieUtil;
import lumis.util.XmlUtil;

import org.apache.commons.httpclient.Credentials;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.GetMethod;
import org.w3c.dom.Document;

public class LoginSeguroViagemProcessActionHandler extends ProcessActionHandler<TableSource> {
	public static final String ACTION_LOGIN = "lum_actionLogin";
	public static final String ACTION_LOGOUT = "lum_actionLogout";
	
	private Logger logger = Logger.getLogger("lumis");

	
	public void processAction() throws PortalException {
		// Any actionType other than the two constants is ignored, so the action does nothing.
		String actionType = XmlUtil.readAttributeString("actionType", this.processActionNode);
		if (actionType.equals(ACTION_LOGIN))
			processLoginAction();
		else if (actionType.equals(ACTION_LOGOUT))
			processLogoutAction();
	}
	

	private void processLoginAction() throws PortalException {
		try {			

			// The cast requires the DOUI response to be an HttpServletResponseWrapper; it is used
			// only to add the result cookie.
			HttpServletResponseWrapper response = (HttpServletResponseWrapper) this.douiContext.getResponse();
			
			String login = null;
			String password = null;
			
			String isCadastro = this.getParameter("isCadastro", String.class);
			// isCadastro has three cases: "false" reads cpfCnpj/senha and checks them; "true"
			// reads cpfModal/senhaCadastro and checks them; any other value, null included, reads
			// the modal fields but skips the check and sets the cookie to false.
			boolean isCadastroOk = "true".equals(isCadastro);
			boolean doLogin = false;
			
			if("false".equals(isCadastro)){
				login = this.getParameter("cpfCnpj", String.class);	
				if(null != login){
					// Strips every non-digit, so "123.456.789-01" becomes "12345678901" before it
					// is sent as the credential and used as the portal login.
					login = login.replaceAll("[^0-9]", ""); // Removendo caracteres diferente de numero
				}
								
				password = this.getParameter("senha", String.class);
				
				// Realizando a validação do login no web service
				doLogin = doLoginWebService(login, password);
			}else{
				login = this.getParameter("cpfModal", String.class);	
				if(null != login){
					login = login.replaceAll("[^0-9]", ""); // Removendo caracteres diferente de numero
				}

				password = this.getParameter("senhaCadastro", String.class);
				if(isCadastroOk){								
					// Realizando a validação do login no web service
					doLogin = doLoginWebService(login, password);
					
				}else{				
					// Setar cookie indicando que o login do Segurado não foi ok.
					this.setCookieIsLoginAreaLogadOk(response, "false");
				}
			}
						
			// doLogin is true only when doLoginWebService got HTTP 200 for these credentials.
			if(doLogin){
				
				// criando atributos de sessao para o Service da Area Logada poder usar.
				this.douiContext.getRequest().getPortletSession().setAttribute("arealogada.login", login, PortletSession.APPLICATION_SCOPE);
				this.douiContext.getRequest().getPortletSession().setAttribute("arealogada.password", password, PortletSession.APPLICATION_SCOPE);
				
				// Obtendo os dados do Segurado no web service de autenticação
				String resultWsLogin = WebServiceManagerFactory.getAutenticacaoManager(this.douiContext.getRequest()).login();        
				Document document = XmlUtil.getDocument(resultWsLogin);
				
				// All four fields are read from the SEGURADO element under
				// ServiceReturn/ResultData/msgRetorno of the same document.
				String cpfCnpj = XmlUtil.getTextContent(XmlUtil.selectSingleNode("ServiceReturn/ResultData/msgRetorno/SEGURADO/CPF_CNPJ_SEGURADO", document));
				String nomeSegurado = XmlUtil.getTextContent(XmlUtil.selectSingleNode("ServiceReturn/ResultData/msgRetorno/SEGURADO/NME_SEGURADO", document)); // Nome do Segurado
				String emailSegurado = XmlUtil.getTextContent(XmlUtil.selectSingleNode("ServiceReturn/ResultData/msgRetorno/SEGURADO/DSC_EMAIL_SEGDO", document)); // Email do Segurado				
				String deslogar = XmlUtil.getTextContent(XmlUtil.selectSingleNode("ServiceReturn/ResultData/msgRetorno/SEGURADO/DESLOGAR", document));
				
				// buscando no Lumis se o Usuário já tem cadastro ou não. Se não possuir, cria
				String userId = this.getOrCreateUser(login, password, nomeSegurado, emailSegurado);
				
				// Fazendo o Login do Usuário. Afinal ele já tem cadastro no Lumis
				SessionConfig sessionConfig = ManagerFactory.getAuthenticationManager().loginUser(userId, this.transaction);
				if(sessionConfig.getUserSessionId() != null){
				    // A DESLOGAR value of "S" (any case) aborts even though the portal login
				    // succeeded; the outer PortalException catch then wraps it under
				    // STR_WEBSERVICE_ERROR.
				    if("S".equalsIgnoreCase(deslogar)){
                        throw new PortalException("STR_ERROR_MSG_SEM_APOLICE", this.getResource());
                    }
					this.douiContext.getRequest().getPortletSession().setAttribute("arealogada.CpfCnpj", cpfCnpj, PortletSession.APPLICATION_SCOPE);
					
					//Obtem a data de nascimento do Segurado
					String dataNascimentoSegurado = XmlUtil.getTextContent(XmlUtil.selectSingleNode("ServiceReturn/ResultData/msgRetorno/SEGURADO/DAT_NASC_SEGDO", document));
					// The birth date is kept only if it parses as dd/MM/yyyy; a parse failure is
					// logged and skipped, and the cookie is still set to true.
					if(dataNascimentoSegurado != null){
												
						//Valida a data no padrão dd/MM/yyyy
						SimpleDateFormat dataFormatada = new SimpleDateFormat("dd/MM/yyyy");						
						// SimpleDateFormat is lenient by default, so a value like "31/02/2000"
						// also parses and is stored.
						try{
							dataFormatada.parse(dataNascimentoSegurado);
							//Salva a data de nascimento no escopo sessão
							this.douiContext.getRequest().getPortletSession().setAttribute("dataNascimentoSegurado", dataNascimentoSegurado, PortletSession.APPLICATION_SCOPE);
						} catch (Throwable e){
						    logger.info("LoginAreaLogada - Erro ao fazer parse na data de nascimento do usuário.");
						}
					}
					
					// Setar cookie indicando que o login do Segurado foi ok.
					this.setCookieIsLoginAreaLogadOk(response, "true");
									
				}else{
					// Setar cookie indicando que o login do Segurado não foi ok.
					this.setCookieIsLoginAreaLogadOk(response, "false");
				}
			}else{
				// Setar cookie indicando que o login do Segurado não foi ok.
				this.setCookieIsLoginAreaLogadOk(response, "false");
			}
		}catch(AreaLogadaCriticaException ce){
			throw new PortalException(localize("STR_WEBSERVICE_ERROR"), this.getResource());
		}catch (PortalException e) {
			throw new PortalException(localize("STR_WEBSERVICE_ERROR"), e);
		}catch (Exception e) {
			throw new UnexpectedException(localize("STR_WEBSERVICE_ERROR"), this.getResource());
		}
	}
	
	/**
	 * Setar cookie indicando que o login do Segurado foi ok ou não.
	 * @param response
	 * @param text
	 */
	private void setCookieIsLoginAreaLogadOk(HttpServletResponseWrapper response, String text){
		// No path or max age is set, so this is a browser-session cookie with the container's
		// default path.
		Cookie cookie = new Cookie("isLoginAreaLogadOk", text);
		response.addCookie(cookie);
	}
	
	/**
	 * Looks the user up by login under the handler's session; only when that lookup throws
	 * PortalObjectNotFoundException does it switch to a fixed impersonated identity to update or
	 * create the user.
	 */
	private String getOrCreateUser(String login, String password, String nome, String email) throws PortalException {
	    String userId = null;
	    try {
	    	userId = ManagerFactory.getUserManager().getUserIdByLogin(this.sessionConfig, login, this.transaction);
        } catch (PortalObjectNotFoundException e) {
            
            // Se não encontrar no Lumis. Cria o usuário internamente
            SessionConfig sessionConfig = ManagerFactory.getAuthenticationManager().impersonate("00000000D00000000000000000000005");
            ITransaction transaction = PortalTransactionFactory.createTransaction();
            // The user change runs in its own transaction, which is committed independently of
            // this.transaction.
            try {
                transaction.begin();
                try{
                    // Falls back to looking the user up by email. For example, an account first
                    // registered under an email is updated so that its login becomes the CPF
                    // digits and its password the one just checked.
                    userId = ManagerFactory.getUserManager().getUserIdByLogin(sessionConfig, email, transaction);
                    UserConfig userConfig = ManagerFactory.getUserManager().get(sessionConfig, userId, transaction);
                    userConfig.setEmail(email);
                    userConfig.setLogin(login);
                    userConfig.setPassword(password);
                    userConfig.setFirstName(nome != null ? nome.trim() : nome);
                    ManagerFactory.getUserManager().update(sessionConfig, userConfig, transaction);   
                }catch(PortalObjectNotFoundException e1){
                    UserConfig userConfig = new UserConfig();
                    userConfig.setEmail(email);
                    userConfig.setLogin(login);
                    userConfig.setPassword(password);
                    userConfig.setFirstName(nome != null ? nome.trim() : nome);                     
                    ManagerFactory.getUserManager().add(sessionConfig, userConfig, transaction);
                    // The id is read from the config after add, so add must fill it in for the
                    // caller to get a usable id.
                    userId = userConfig.getId();
                }
                transaction.commit();
            }finally {
                // The finally block disposes the transaction and ends the impersonation even when
                // the lookup, update or add fails.
                transaction.dispose();
				ManagerFactory.getAuthenticationManager().endImpersonation(sessionConfig);
            }
        } 
        return userId;
    }
	
	/**
	 * Sends a preemptive Basic-auth GET to the AutenticacaoService URL and treats only status 200
	 * as valid. An IOException yields false, while a malformed URI exception propagates to the
	 * caller.
	 */
	private boolean doLoginWebService(String login, String password) throws Exception{
		boolean auth = false;
		try{
			URI uri = new URI(getWsdlService() + "/AutenticacaoService");	
			HttpClient httpClient = new HttpClient();
			httpClient.getParams().setAuthenticationPreemptive(true);
			Credentials defaultcreds = new UsernamePasswordCredentials(login, password);
			// Credentials are scoped to the URI host, port 80 and realm "Default".
			httpClient.getState().setCredentials(new AuthScope(uri.getHost(), 80, "Default"), defaultcreds);		
			HttpMethod method = new GetMethod(uri.toString());
			auth = (httpClient.executeMethod(method) == 200);
		}catch(IOException ioe){
			auth = false;
		}
		
		return auth;
	}

	private void processLogoutAction() throws PortalException {
		try {
			// The locale is saved before logout because logoutUser ends the session this config
			// belongs to.
			Locale originalSessionConfigLocale = this.sessionConfig.getLocale();
			// logouts user so its user session can be invalidated
			ManagerFactory.getAuthenticationManager().logoutUser(this.sessionConfig, this.transaction);
			// deletes portal cookies
			CookieUtil.deleteLumisStandardCookies(this.douiContext.getRequest(), this.douiContext.getResponse());
			// invalidates session
			this.douiContext.getRequest().getPortletSession().invalidate();
			// Impersonates a fixed portal identity and copies the saved locale onto it.
			SessionConfig guestSessionConfig = ManagerFactory.getAuthenticationManager().impersonate("00000000D00000000000000000000002");
			guestSessionConfig.setLocale(originalSessionConfigLocale);
			
			//find portlet page associated to the hyper link. Must redirect to this page at the end.
			String url = getServiceInterfaceHyperLink("br.com.evtavia.arealogada.service.segurado.login.login").toString();
			
			// Redirect target is the context path plus "/" plus the hyperlink URL of the login
			// interface.
			douiContext.getActionResponse().sendRedirect(this.douiContext.getActionRequest().getContextPath() + "/" + url);
			
		} catch (PortalException e) {
			// PortalExceptions pass through unchanged; anything else is wrapped in
			// UnexpectedException with its cause.
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException(e);
		}
	}
	
	/**
	 * Base service location; doLoginWebService appends "/AutenticacaoService" to it.
	 */
	private String getWsdlService() throws UnexpectedException, PortalException{
		return new WebServiceManagerDefinition().getwsdlLocationServices();
	}
}
