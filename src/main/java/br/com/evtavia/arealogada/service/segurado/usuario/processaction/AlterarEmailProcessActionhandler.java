/*
 * Changes the logged-in user's e-mail, which is also the portal login, first in the portal user
 * record and then in the insured-person web service. The current e-mail is read from the portlet
 * session, and the form's confirmation fields are checked. The portal update runs under an
 * impersonated session that the finally block always ends. If the web service does not confirm,
 * the session login is put back and, in most branches, the old portal record is written back. The
 * outcome reaches the browser as a JavaScript alert.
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

import org.apache.commons.lang.StringEscapeUtils;

public class AlterarEmailProcessActionhandler extends ProcessActionHandler<TableSource>{

	@Override
	public void processAction() throws PortalException {

		try {

			// This is the current login kept in session. It is used both to find the portal user
			// and to restore the session if the change fails.
			String email = (String) douiContext.getRequest().getPortletSession()
				.getAttribute("arealogada.login", 1);

			
			String novoEmail = (String) this.getParameter("emailPrincipalAE");
			String novoEmailConfirma = (String) this.getParameter("confirmacaoEmailAE");
			String senha = (String) this.getParameter("senhaAE");
			String senhaConfirma = (String) this.getParameter("senhaConfirmaAE");
		
			// Critiques thrown here come before the portal update. The outer handler catches them
			// and shows their text in an alert.
			if(!novoEmail.equals(novoEmailConfirma))
				throw new AreaLogadaCriticaException("A confirmação de e-mail está incorreta.");
		
			if(!senha.equals(senhaConfirma))
				throw new AreaLogadaCriticaException("A confirmação de senha está incorreta.");
		
			String userId = ManagerFactory.getUserManager().getUserIdByLogin(sessionConfig, email, transaction);
			UserConfig userConfig = ManagerFactory.getUserManager().get(sessionConfig, userId, transaction);
			// The copy is taken before the setters below, so the old e-mail and login can be
			// written back on failure.
			UserConfig userConfigOld = userConfig.clone();
		
			// The update is made through an impersonated session instead of the user's own, and
			// the finally block ends it on every path.
			SessionConfig impersonate = ManagerFactory.getAuthenticationManager()
					.impersonate("00000000D00000000000000000000005");

			try {
	          
				userConfig.setEmail(novoEmail);
				// The login is set equal to the e-mail, so the portal login changes along with it.
				userConfig.setLogin(novoEmail);
	            ManagerFactory.getUserManager().update(impersonate, userConfig, transaction);
	            
	            String retornoWebService = WebServiceManagerFactory.getSeguradoServiceManager(
	            		douiContext.getRequest()).alterarEmailSegurado(novoEmail, senha);
	            
	            
	            // The session login is switched before the reply is checked, and the catch below
	            // writes the old e-mail back whenever a PortalException follows.
	            douiContext.getRequest().getPortletSession()
				.setAttribute("arealogada.login", novoEmail, 1);

	            
	            // Only this exact reply text counts as success. Any other text is thrown as a
	            // critique, which, being a PortalException, reaches the catch below and its
	            // restoring steps.
	            if ("Email alterado com sucesso.".equals(retornoWebService)) {
	            	addResponseParameter("doui_runJavascript", 
	            			"alert('E-mail alterado com sucesso.');function apagaMensagem() { "
	            			+ "document.getElementsByName('lumPrevParams')[0].value = ''; } window.onload = apagaMensagem();");
				} else {
					throw new AreaLogadaCriticaException(retornoWebService);
				}
	            
	       } catch (PortalException e) {
	          
	    	  douiContext.getRequest().getPortletSession()
	    	  	.setAttribute("arealogada.login", email, 1);
	    	  
	          if(e.getMessage().contains("STR_PRINCIPAL_ID_ALREADY_EXISTS_USER"))
	             throw new PortalException("Usuário '" + e.getMessage().split(";")[1] + "' já está sendo usado.");
	          
	          // These two web service replies are answered with an alert after the old record is
	          // written back, without throwing.
	          if(e.getMessage().contains("Senha informada inválida.")){
	        	  //resetar email
	              ManagerFactory.getUserManager().update(impersonate, userConfigOld, transaction);
	        	  addResponseParameter("doui_runJavascript", 
	        				"alert('Senha informada inválida.');function apagaMensagem() { "
	        		      + "document.getElementsByName('lumPrevParams')[0].value = ''; } window.onload = apagaMensagem();");
	          }
	          else if(e.getMessage().contains("O email informado já está em uso.")) {
	        	//resetar email
	              ManagerFactory.getUserManager().update(impersonate, userConfigOld, transaction);
	        	  addResponseParameter("doui_runJavascript", 
	        				"alert('O email informado já está em uso.');function apagaMensagem() { "
	        				+ "document.getElementsByName('lumPrevParams')[0].value = ''; } window.onload = apagaMensagem();");
	          }
	          else {
	              // resetar email; a critica e respondida sem lancar, para que a transacao grave o reset
	              ManagerFactory.getUserManager().update(impersonate, userConfigOld, transaction);
	              // Other failures are thrown as critiques, and only an existing critique keeps
	              // its text, so the outer catch shows every one of them as an alert.
	              if (e instanceof AreaLogadaCriticaException)
	                  throw e;
	              throw new AreaLogadaCriticaException("Sistema temporariamente indisponível. Em caso de dúvida acesse um dos nossos canais de atendimento.");
	          }
	       }finally{
	    	   ManagerFactory.getAuthenticationManager().endImpersonation(impersonate);
	       }
			
		} catch (AreaLogadaCriticaException critica) {
        	
        	// The message is JavaScript-escaped so quotes and accents fit inside the single-quoted
        	// literal. The script then runs apagaMensagem, which empties the first lumPrevParams
        	// field.
        	addResponseParameter("doui_runJavascript", "alert(unescape('" + StringEscapeUtils.escapeJavaScript(critica.getMessage().toString()) + "'))"
        			+ ";function apagaMensagem() { document.getElementsByName('lumPrevParams')[0].value = ''; } window.onload = apagaMensagem();");
        
        } catch (Exception e) {
        	
        	// Only the duplicate-login message from the inner handler keeps its text, and every
        	// other unexpected error gets the generic unavailability message.
        	if(e.getMessage().contains("já está sendo usado")){
        		throw new PortalException(e.getMessage());
        	}else{
        		throw new PortalException("Sistema temporariamente indisponível. Em caso de dúvida acesse um dos nossos canais de atendimento.");
        	}
        	
		} 

		
	}

	
}
