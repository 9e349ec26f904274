/*
 * Handles two password flows chosen by the actionType attribute of the process action's XML node:
 * a first-access change and a change by the logged-in portal user. Both check the new password
 * against its confirmation and send the change to the insured-person web service. Both then store
 * the login and the new password in the portlet session and answer with a script that alerts the
 * service message and redirects to the online-services page. The first-access flow also logs the
 * user into the portal, sets user cookies and calls the authentication web service. It stores the
 * returned CPF/CNPJ under arealogada.CpfCnpj, the key the insured-data and address providers read.
 */
package br.com.evtavia.arealogada.service.segurado.usuario.processaction;

import br.com.evtavia.arealogada.exception.AreaLogadaCriticaException;
import br.com.evtavia.arealogada.webservice.manager.WebServiceManagerFactory;

import lumis.doui.processaction.ProcessActionHandler;
import lumis.doui.table.TableSource;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.user.UserConfig;
import lumis.util.CookieUtil;
import lumis.util.XmlUtil;

import org.apache.commons.lang.StringEscapeUtils;
import org.w3c.dom.Document;

/**
 * This Process Action Handler is executed each time that its Process Action is
 * triggered. For more details on how to use this interface see
 * {@link lumis.doui.processaction.IProcessActionHandler} and
 * {@link lumis.doui.processaction.ProcessAction}.
 * 
 */
public class AlterarSenhaProcessActionhandler extends ProcessActionHandler<TableSource> {

	/**
	 * These are the accepted actionType values, and any other value runs neither flow before the
	 * default response is added.
	 */
	public static final String ACTION_PRIMEIRO_ACESSO = "primeiroAcesso";
	public static final String ACTION_ALTERAR_SENHA   = "alterarSenha";

	/**
	 * <p>
	 * Executes the process action's implementation. It implicitly provides a
	 * context of execution that can be retrieved accessing other inherited
	 * parameters, like {@link #douiContext}, {@link #processActionParams} and
	 * {@link #processActionNode}.
	 * </p>
	 * 
	 * <p>
	 * It is the handler's implementation responsibility to keep the
	 * sourceData consistency. If any exception thrown while executing, the
	 * consistency rule will be automatically assured. In case of success, the
	 * handler should save the data and explicitly add the response parameters
	 * back to the client. See {@link #addDefaultResponse()},
	 * {@link #addErrorResponse(String)} and {@link #addErrorResponse(Throwable)}.
	 * </p>
	 * 
	 * @throws PortalException
	 */
	public void processAction() throws PortalException {

		String actionType = XmlUtil.readAttributeString("actionType", processActionNode);

		if (actionType.equals(ACTION_PRIMEIRO_ACESSO)) {
			primeiroAcesso();
		} else if (actionType.equals(ACTION_ALTERAR_SENHA)) {
			alterarSenha();
		}
		// This runs after either flow, including after a flow has already added its own script
		// parameter.
		addDefaultResponse();
	}

	/**
	 * @throws PortalException
	 */
	public void primeiroAcesso() throws PortalException {
		
	    try {
	        
	        // The login is kept in session for the first-access flow. This e-mail is used both by
	        // the web service and to find the portal user.
	        String email = (String) douiContext.getRequest().getPortletSession()
					.getAttribute("arealogada.LoginPrimeiroAcesso", 1);

	        String senha = (String) getParameter("senha");
	        String senhaNova = (String) getParameter("senhaNova");
	        String senhaConfirma = (String) getParameter("senhaConfirma");
	        
			if (email == null) {
				throw new PortalException(
						"Email não Encontrado.");
			}
	        
			// The check is made before any service call, so a mismatch changes nothing. The last
			// catch rewraps the PortalException with the same message.
			if(!senhaNova.equals(senhaConfirma)){
				throw new PortalException(
						"Senhas não Conferem.");
			}
			
			// The password is changed on the web service before the portal login, so if the portal
			// steps below fail, the service change has already been made.
			String message = WebServiceManagerFactory.getSeguradoServiceManager(
	        		douiContext.getRequest()).alterarSenha(email, senha, senhaNova, senhaConfirma);

	        String userId = ManagerFactory.getUserManager().getUserIdByLogin(
	                this.sessionConfig, email, transaction);
	        // Logs the user into the portal by id. This local sessionConfig hides the inherited
	        // field for the rest of the method, and a null user session id is treated as failure.
	        SessionConfig sessionConfig = ManagerFactory.getAuthenticationManager()
	                .loginUser(userId, transaction);

	        if (sessionConfig.getUserSessionId() == null) {
	            throw new PortalException("STR_ERROR_MSG", getResource());
	        }

	        // This runs only after the portal login has returned a session id.
	        setUserInfo(email, senhaNova);

	        // Root-relative link to the online-services interface, used as the redirect target
	        // after the alert.
	        String url = "/"
					+ getServiceInterfaceHyperLink("br.com.evtavia.arealogada.service.segurado.servicosonline.servicosonline").toString();
			
			addResponseParameter(
					"doui_runJavascript",
					"alert('" + StringEscapeUtils.escapeJavaScript(message) + "');"
							+ "window.location.href='" + url + "'");
	    } catch (AreaLogadaCriticaException critica){
        	
        	addResponseParameter("doui_runJavascript", "alert(unescape('" + StringEscapeUtils.escapeJavaScript(critica.getMessage().toString()) + "'))"
        			+ ";function apagaMensagem() { document.getElementsByName('lumPrevParams')[0].value = ''; } window.onload = apagaMensagem();");
        
        } catch (Exception e) {
        	// Every other error, including the checks above, surfaces as a PortalException
        	// carrying only the original message.
        	throw new PortalException(e.getMessage());
		} 

	}

	/**
	 * Called after the portal login in the first-access flow. It sets user cookies, stores the new
	 * credentials in the portlet session, calls the authentication web service and saves the
	 * CPF/CNPJ from its reply.
	 */
	private void setUserInfo(String email, String senhaNova) throws PortalException {

		CookieUtil.addLumisUserCookies(
				douiContext.getRequest(), douiContext.getResponse());
		
		douiContext.getRequest().getPortletSession()
				.setAttribute("arealogada.login", email, 1);

		// Login and password are written to the session before the authentication login call,
		// which receives only the request and no credentials.
		douiContext.getRequest().getPortletSession()
				.setAttribute("arealogada.password", senhaNova, 1);
		
		String resultWsLogin = WebServiceManagerFactory
				.getAutenticacaoManager(douiContext.getRequest()).login();
		
		Document document = XmlUtil.getDocument(resultWsLogin);
		// The XPath expects a SEGURADO element under msgRetorno. Its CPF_CNPJ_SEGURADO text
		// becomes the session value read by the insured-data and address providers.
		String cpfCnpj = XmlUtil.
				getTextContent(XmlUtil.selectSingleNode("ServiceReturn/ResultData/msgRetorno/SEGURADO/CPF_CNPJ_SEGURADO",document));
			
		
		douiContext.getRequest().getPortletSession()
        	.setAttribute("arealogada.CpfCnpj", cpfCnpj, 1);
	}

	/**
	 * @throws PortalException
	 */
	public void alterarSenha() throws PortalException {
		
	    try {
	        
	    	// The login to change is taken from the portal user of the current session, not from a
	    	// form field or a session attribute.
	    	UserConfig userConfig = ManagerFactory.getUserManager().get(sessionConfig, SessionConfig.getCurrentSessionConfig().getUserId(), transaction);
	        String senha = (String) getParameter("senha");
	        String senhaNova = (String) getParameter("senhaNova");
	        String senhaConfirma = (String) getParameter("senhaConfirma");
	        
			// The PortalException branch below catches a mismatch and shows it as a delayed alert
			// instead of letting it propagate.
			if(!senhaNova.equals(senhaConfirma)){
				throw new PortalException(
						"Senhas não Conferem.");
			}
			
			String message = WebServiceManagerFactory.getSeguradoServiceManager(
	        		douiContext.getRequest()).alterarSenha(userConfig.getLogin(), senha, senhaNova, senhaConfirma);
			
			// The session login and password are refreshed to the same kind of values setUserInfo
			// stores in the first-access flow.
			douiContext.getRequest().getPortletSession()
					.setAttribute("arealogada.login", userConfig.getLogin(), 1);

			douiContext.getRequest().getPortletSession()
					.setAttribute("arealogada.password", senhaNova, 1);
			
			String url = "/"
					+ getServiceInterfaceHyperLink("br.com.evtavia.arealogada.service.segurado.servicosonline.servicosonline").toString();
			
			addResponseParameter(
					"doui_runJavascript",
					"alert('" + StringEscapeUtils.escapeJavaScript(message) + "');"
							+ "window.location.href='" + url + "'");
		
	    } catch (AreaLogadaCriticaException critica) {
        	
        	// Critiques from the service are shown at once, and the script then empties the first
        	// lumPrevParams field.
        	addResponseParameter("doui_runJavascript", "alert(unescape('" + StringEscapeUtils.escapeJavaScript(critica.getMessage().toString()) + "'))"
        			+ ";function apagaMensagem() { document.getElementsByName('lumPrevParams')[0].value = ''; } window.onload = apagaMensagem();");
        
        } catch (PortalException e) {
        	
        	// Other portal errors, such as the mismatch check above, show their message after a
        	// 1000 ms delay.
        	addResponseParameter(
    				"doui_runJavascript",
    				"setTimeout(function(){alert('" + StringEscapeUtils.escapeJavaScript(e.getMessage()) + "')},1000);function apagaMensagem() { document.getElementsByName('lumPrevParams')[0].value = ''; } window.onload = apagaMensagem();");
        	
		}  catch (Exception e) {
			
        	// Any other failure gets a generic alert, which hides the original error text from the
        	// user.
        	addResponseParameter(
    				"doui_runJavascript",
    				"alert('Ocorreu um erro inesperado. Por favor tente mais tarde.');function apagaMensagem() { document.getElementsByName('lumPrevParams')[0].value = ''; } window.onload = apagaMensagem();");

		} 

	}
}
