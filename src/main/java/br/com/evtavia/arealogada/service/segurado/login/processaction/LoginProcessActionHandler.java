/*
 * Handles the login and logout actions of the insured-area login service, chosen by the actionType
 * attribute of the process action node. Login first checks the credentials with an HTTP Basic
 * request to the authentication web service, then stores them in the session and asks the
 * authentication manager for the login result. Depending on that result, the user is either sent
 * to first-access setup or logged into the portal, with details from the result XML copied into
 * the session and, on a login page link, a redirect chosen by whether the user has contracts.
 * Logout ends the portal session, clears cookies and the portlet session, and redirects to the
 * login start interface.
 */
package br.com.evtavia.arealogada.service.segurado.login.processaction;

import br.com.evtavia.arealogada.exception.AreaLogadaCriticaException;
import br.com.evtavia.arealogada.webservice.manager.WebServiceManagerDefinition;
import br.com.evtavia.arealogada.webservice.manager.WebServiceManagerFactory;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Locale;

import lumis.doui.processaction.ProcessActionHandler;
import lumis.doui.table.TableSource;
import lumis.portal.PortalException;
import lumis.portal.UnexpectedException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.manager.ManagerException;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.page.link.PageLinkConfig;
import lumis.portal.servicecontainer.ServiceContainerUrl;
import lumis.portal.serviceinterface.IServiceInterfaceUrl;
import lumis.util.CookieUtil;
import lumis.util.XmlUtil;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.GetMethod;
import org.w3c.dom.Document;

public class LoginProcessActionHandler extends ProcessActionHandler<TableSource> {

	public static final String ACTION_LOGIN = "lum_actionLogin";
	public static final String ACTION_LOGOUT = "lum_actionLogout";

	public LoginProcessActionHandler() {
	}

	/** {@inheritDoc} */
	public void processAction() throws PortalException {
		// Any actionType other than the two constants does nothing here, but addDefaultResponse
		// still runs. It also runs after a login that has already redirected or returned early.
		String actionType = XmlUtil.readAttributeString("actionType", processActionNode);

		if (actionType.equals(ACTION_LOGIN)) {			
			processLoginAction();
		} else if (actionType.equals(ACTION_LOGOUT)) {
			processLogoutAction();
		}

		addDefaultResponse();
	}

	/**
	 * Processes the Login action of the Default Login Service.
	 * 
	 * @throws PortalException Unexpected error.
	 */
	private void processLoginAction() throws PortalException  {

		try {						
			
			String login = (String)getParameter("login",String.class);
			
			// A missing password becomes the empty string, so neither the HTTP credentials nor the
			// session attribute hold null.
			String password = getParameter("password",String.class) == null ? "" : (String)getParameter("password",String.class);
				
			// This HTTP check runs before anything is stored in the session. A false result only
			// shows the invalid-credentials alert.
			if(doLoginWebService(login, password)){
				
				//Usuário logando (escopo 1 = escopo de aplicação da sessão)
				douiContext.getRequest().getPortletSession().setAttribute("arealogada.login", login, 1);
				douiContext.getRequest().getPortletSession().setAttribute("arealogada.password", password, 1);
								
				String resultWsLogin = WebServiceManagerFactory.getAutenticacaoManager(douiContext.getRequest()).login();
							
				// The literal REDIRECT sends the user to the first-access interface, with the
				// login kept under arealogada.LoginPrimeiroAcesso. Any other value is parsed as
				// the ServiceReturn XML below.
				if(resultWsLogin.equals("REDIRECT")){
					
					// guardando o login para o primeiro acesso
					douiContext.getRequest().getPortletSession().setAttribute("arealogada.LoginPrimeiroAcesso", login, 1);
					
					// redireciona para o primeiro acesso
					IServiceInterfaceUrl alterarSenhaHyperlink = getServiceInterfaceHyperLink("br.com.evtavia.arealogada.service.segurado.usuario.primeiroAcesso");
					douiContext.getActionResponse().sendRedirect(douiContext.getActionRequest().getContextPath() + "/" + alterarSenhaHyperlink.toString());
					
					// Returning here skips the portal login, so no portal session is created in
					// this path.
					return;
		
				}else{
					
					// obtendo código do usuário para salvar no portal
					String userId = ManagerFactory.getUserManager().getUserIdByLogin(sessionConfig, login, transaction);
	
					// logando no portal
					SessionConfig sessionConfig = ManagerFactory.getAuthenticationManager().loginUser(userId, transaction);
	
					// A null user session id is treated like bad credentials and only raises the
					// alert.
					if (sessionConfig.getUserSessionId() != null) {
	
						Document document = XmlUtil.getDocument(resultWsLogin);
	
						String cpfCnpj = XmlUtil.getTextContent(XmlUtil.selectSingleNode("ServiceReturn/ResultData/msgRetorno/SEGURADO/CPF_CNPJ_SEGURADO", document));
						
						String deslogar = XmlUtil.getTextContent(XmlUtil.selectSingleNode(	"ServiceReturn/ResultData/msgRetorno/SEGURADO/DESLOGAR", document));
						
						// Both flags count child elements under the APOLICES node, and either one
						// being present counts as having a contract.
						boolean isTemCadastroNegocio = XmlUtil.selectNodes("CADASTRO_NEGOCIO", XmlUtil.selectSingleNode("/ServiceReturn/ResultData/msgRetorno/APOLICES",document)).length > 0;
						
						boolean isTemApolice = XmlUtil.selectNodes("APOLICE",	XmlUtil.selectSingleNode("/ServiceReturn/ResultData/msgRetorno/APOLICES", document)).length > 0;					
	
						// DESLOGAR equal to S, in any case, aborts with the no-policy message.
						// This happens after the portal login above but before the CPF/CNPJ and
						// cookies are set, and the catch below rethrows it unchanged.
						if ("S".equalsIgnoreCase(deslogar)) 						
							throw new PortalException("STR_ERROR_MSG_SEM_APOLICE", getResource());
											
						douiContext.getRequest().getPortletSession().setAttribute("arealogada.CpfCnpj", cpfCnpj, 1);			
															
						String dataNascimentoSegurado = XmlUtil.getTextContent(XmlUtil.selectSingleNode("ServiceReturn/ResultData/msgRetorno/SEGURADO/DAT_NASC_SEGDO", document));
						
						// SimpleDateFormat is lenient by default, so the parse rejects only text
						// it cannot read at all. For example, 31/02/1990 is accepted, and the
						// original string rather than the parsed date is stored. An unparsable
						// value is silently skipped.
						if(dataNascimentoSegurado != null){
							SimpleDateFormat dataFormatada = new SimpleDateFormat("dd/MM/yyyy");
							try {
								dataFormatada.parse(dataNascimentoSegurado);
								//Salva a data de nascimento (que foi enviada pelo WebService) na sessão
								douiContext.getRequest().getPortletSession().setAttribute("dataNascimentoSegurado", dataNascimentoSegurado, 1);
							}
							catch (ParseException e) {
								//Data de nascimento inválida
							}
						}
						
						CookieUtil.addLumisUserCookies(douiContext.getRequest(), douiContext.getResponse());
						
						//Redireciona o login dependendo do canal, caso tenha sido realizado em uma redirect page
						boolean isLoginPage = false;			
						
						// Only the links of the current page are checked, and a single link of
						// type 0 is enough to apply the redirect rules below. Otherwise no
						// redirect is sent here, and the default response follows.
						Collection<String> pageLinkIds = ManagerFactory.getPageLinkManager().getByPageId(sessionConfig, douiContext.getRequest().getPageConfig().getId(), transaction);
						
						for (String pageLinkId : pageLinkIds) {
							PageLinkConfig pageLinkConfig = ManagerFactory.getPageLinkManager().get(sessionConfig, pageLinkId, transaction);
							if (pageLinkConfig.getType() == 0) {							
								isLoginPage = true;
								break;						
							}
						}
						
						if (isLoginPage) {
							
							if (isTemCadastroNegocio || isTemApolice) {
								//se tiver contrato redireciona para a pagina home				
								String channelId = douiContext.getRequest().getServiceInstanceConfig().getChannelId();
								
								redirectToUserHomePage(channelId);
							} else {							
								//caso o usuário não tenha contrato, redireciona para uma pagina fixa
								ServiceContainerUrl serviceContainerUrl = new ServiceContainerUrl(0);						
								// Users with no contract go to this fixed page id instead of their
								// channel home.
								serviceContainerUrl.setPageId("FF8080813E02304D013E03C9E4984955");			
								
								douiContext.getActionResponse().sendRedirect(serviceContainerUrl.toString());							
							}							
						}
					} else {
						addResponseParameter("doui_runJavascript", "alert('E-mail ou senha inválidos.');function apagaMensagem() { document.getElementsByName('lumPrevParams')[0].value = ''; } window.onload = apagaMensagem();");																	   						
					}		
				}
			}else{			
				addResponseParameter("doui_runJavascript", "alert('E-mail ou senha inválidos.');function apagaMensagem() { document.getElementsByName('lumPrevParams')[0].value = ''; } window.onload = apagaMensagem();");			
			}
	
		} catch (AreaLogadaCriticaException critica) {
			// The order of the handlers matters. The critical-area exception and any other
			// PortalException stay portal errors, while any other exception, such as
			// URISyntaxException from doLoginWebService or IOException from a redirect, becomes an
			// UnexpectedException with the same message key.
			throw new PortalException("STR_WEBSERVICE_ERROR",getResource());
		}catch (PortalException pe) {			
			throw pe;
		}catch (Exception e) {			
			throw new UnexpectedException("STR_WEBSERVICE_ERROR",getResource());
		}		
	}

	/**
	 * Valida as credenciais no serviço de autenticação via HTTP.
	 * 
	 * @param login
	 * @param password
	 * @return true se o serviço responder com status 200
	 * @throws PortalException 
	 * @throws URISyntaxException
	 */
	private boolean doLoginWebService(String login, String password) throws URISyntaxException, PortalException {		
		HttpMethod method = null;
		try {
			URI uri = new URI(this.getWsdlService() + "/AutenticacaoService");			
			HttpClient httpClient = new HttpClient();
			// Preemptive authentication sends the Basic credentials on the first request instead
			// of waiting for a challenge. The scope binds them to the service host, port 80 and
			// realm Default.
			httpClient.getParams().setAuthenticationPreemptive(true);
			httpClient.getState().setCredentials(new AuthScope(uri.getHost(),80, "Default"),new UsernamePasswordCredentials(login, password));			
			method = new GetMethod(uri.toString());
			// Only status 200 counts as valid credentials, and any other status or I/O failure
			// returns false. A malformed service location throws URISyntaxException to the caller
			// instead.
			return httpClient.executeMethod(method) == 200 ? true : false;			
		} catch (IOException e) {		
			return false;
		}
	}

	/**
	 * Processes the Logout action of the Default Login Service.  
	 * @throws UnexpectedException Unexpected error.
	 */
	private void processLogoutAction() throws PortalException {

		try {

			// The locale is read before logout because the session ends below, and it is then
			// applied to the impersonated session config.
			Locale originalSessionConfigLocale = sessionConfig.getLocale();

			ManagerFactory.getAuthenticationManager().logoutUser(sessionConfig, transaction);

			CookieUtil.deleteLumisStandardCookies(douiContext.getRequest(), douiContext.getResponse());
			// The portlet session is invalidated after the portal logout and cookie removal, which
			// drops the arealogada attributes set at login.
			douiContext.getRequest().getPortletSession().invalidate();

			SessionConfig guestSessionConfig = ManagerFactory.getAuthenticationManager().impersonate("00000000D00000000000000000000002");
			guestSessionConfig.setLocale(originalSessionConfigLocale);								

			String url = getServiceInterfaceHyperLink("br.com.evtavia.arealogada.service.segurado.novologin.iniciarLogin").toString();
			douiContext.getActionResponse().sendRedirect(douiContext.getActionRequest().getContextPath() + "/" + url);
			
		} catch (PortalException pe) {
			throw pe;
		} catch (Exception e) {			
			throw new UnexpectedException(e);
		}		
	}
	
	/**
	 * Builds a service-container URL for the given channel and redirects to it. An I/O failure
	 * during the redirect is wrapped in a PortalException carrying its message.
	 */
	private void redirectToUserHomePage(String channelId) throws PortalException, ManagerException {
		ServiceContainerUrl serviceContainerUrl = new ServiceContainerUrl(0);
		serviceContainerUrl.setChannelId(channelId);
		try {
			douiContext.getActionResponse().sendRedirect(serviceContainerUrl.toString());
		} catch (IOException e) {
			throw new PortalException(e.getMessage());
		}
	}
	
	/**
	 * Supplies the base location to which /AutenticacaoService is appended for the credential
	 * check.
	 */
	private String getWsdlService() throws UnexpectedException, PortalException {
		return new WebServiceManagerDefinition().getwsdlLocationServices();
	}
}
