/*
 * Handles the account-creation form submission. It reads the CPF/CNPJ from the application-scoped
 * portlet session and every other field from request parameters, and keeps only the digits of the
 * CPF/CNPJ and phone numbers. It checks the captcha, the e-mail confirmation and the password
 * confirmation. It then asks the web service for the pre-registration status, and either creates
 * the account (NOVO), consolidates an existing pre-registration (PREC) or reports that a user
 * already exists. The outcome is shown in a JavaScript alert followed by a redirect to the login
 * page, and the session CPF/CNPJ is removed only when that point is reached.
 */
package br.com.evtavia.arealogada.service.segurado.usuario.processaction;

import javax.portlet.PortletSession;

import org.apache.commons.lang.StringEscapeUtils;

import br.com.evtavia.arealogada.exception.AreaLogadaCriticaException;
import br.com.evtavia.arealogada.webservice.manager.WebServiceManagerFactory;

import lumis.doui.processaction.GenericProcessActionHandler;
import lumis.portal.PortalException;
import lumis.portal.serviceinterface.IServiceInterfaceUrl;
import lumis.util.XmlUtil;

public class CriarContaUsuarioProcessActionhandler extends GenericProcessActionHandler {

	@Override
	public void processAction() throws PortalException {
		try {
			// The CPF/CNPJ is not a form field: an earlier step must have stored it in the session
			// under "cpfCnpj", and this handler removes it at the end.
			String cpfCnpj = (String) this.douiContext.getRequest().getPortletSession().getAttribute("cpfCnpj", PortletSession.APPLICATION_SCOPE);
			String cadastroNegocio = (String) this.douiContext.getRequest().getParameter("cadastroNegocio");
			String apolice = (String) this.douiContext.getRequest().getParameter("apolice");
			String codSistemaOrigem = (String) this.douiContext.getRequest().getParameter("codSistemaOrigem");
			String emailPrincipal = (String) this.douiContext.getRequest().getParameter("emailPrincipal");
			String confirmacaoEmail = (String) this.douiContext.getRequest().getParameter("confirmacaoEmail");
			String telefoneCelular = (String) this.douiContext.getRequest().getParameter("celular");
			String dddCelular = null;
			String numCelular = null;
			if (telefoneCelular != null) {
				// Example: "(21) 98765-4321" becomes "21987654321", so dddCelular is "21" and
				// numCelular is "987654321"; with fewer than two digits both stay null.
				telefoneCelular = telefoneCelular.replaceAll("[^0-9]", "");
				if (telefoneCelular.length() >= 2) {
					dddCelular = telefoneCelular.substring(0, 2);
					numCelular = telefoneCelular.substring(2);
				}
			}
			if (cpfCnpj != null) {
				cpfCnpj = cpfCnpj.replaceAll("[^0-9]", "");
			}
			String telefone = (String) this.douiContext.getRequest().getParameter("telefone");
			if (telefone != null) {
				telefone = telefone.replaceAll("[^0-9]", "");
			}
			String senha = (String) this.douiContext.getRequest().getParameter("senha");
			String confirmaSenha = (String) this.douiContext.getRequest().getParameter("confirmaSenha");
			String dataNascimento = (String) this.douiContext.getRequest().getParameter("dataNascimento");
			String captcha = (String) this.douiContext.getRequest().getParameter("captcha");
			String challenge = (String) this.douiContext.getRequest().getPortletSession().getAttribute("KAPTCHA_SESSION_KEY", PortletSession.APPLICATION_SCOPE);

			StringBuilder erros = new StringBuilder();

			// The captcha key is removed only after a correct answer, so a wrong guess keeps the
			// same image and a correct one cannot be replayed.
			if (!captcha.equals(challenge)) {
				erros.append("O Texto da imagem está incorreto." + "\n");
			} else {
				this.douiContext.getRequest().getPortletSession().removeAttribute("KAPTCHA_SESSION_KEY", PortletSession.APPLICATION_SCOPE);
			}

			// The comparison ignores case, and both e-mails are lowercased before they are sent to
			// the service.
			if (!emailPrincipal.equalsIgnoreCase(confirmacaoEmail)) {
				erros.append(localize("STR_EMAILS_DONT_MATCH")).append("\n");
			}

			if (!senha.equals(confirmaSenha)) {
				erros.append(localize("STR_PASSWORD_DONT_MATCH")).append("\n");
			}

			// All three checks run before this throw, so the user sees every message at once, one
			// per line.
			if (erros.length() > 0) {
				throw new PortalException(erros.toString(), getResource());
			}

			String status = this.getStatusPreCadastro(cpfCnpj);
			
			String resultMessage = null;
			
			// The status text is the msgRetorno returned by getStatusPreCadastro, so only the
			// exact values NOVO and PREC start a web-service write.
			if (status.equals("NOVO")){
			
				resultMessage = WebServiceManagerFactory.getAreaPublicaManager().criarContaUsuario(cpfCnpj, cadastroNegocio, apolice, codSistemaOrigem, 
																	emailPrincipal.toLowerCase(), confirmacaoEmail.toLowerCase(), telefone, dddCelular, numCelular, senha, confirmaSenha, dataNascimento);
			}else if (status.equals("PREC")){
				
				resultMessage = WebServiceManagerFactory.getAreaPublicaManager().consolidarPreCadastro(cpfCnpj, senha, confirmaSenha, apolice, codSistemaOrigem,
								emailPrincipal.toLowerCase(), confirmacaoEmail.toLowerCase(), telefone, dataNascimento, dddCelular, numCelular, cadastroNegocio);
			}else{
				
				// Any other status, for example a fully registered user, skips both service calls
				// but still ends in the alert and the redirect.
				resultMessage = "Já existe um usuário cadastrado com o CPF/CNPJ informado.";
			}
			
			IServiceInterfaceUrl loginUrl = this.getServiceInterfaceHyperLink("br.com.evtavia.arealogada.service.segurado.novologin.iniciarLogin");
			// The message is trimmed and passed through localize, so the service can return either
			// a resource key or plain text; it is then escaped to fit inside the single-quoted
			// alert string.
			this.addResponseParameter("doui_runJavascript", "alert('" + StringEscapeUtils.escapeJavaScript(localize(resultMessage.trim())) + "');window.location='" + loginUrl + "';");
			this.douiContext.getRequest().getPortletSession().removeAttribute("cpfCnpj", PortletSession.APPLICATION_SCOPE);

		} catch (AreaLogadaCriticaException critica) {
			// Critique messages from the service are trimmed and localized, like a successful
			// result.
			throw new PortalException(localize(critica.getMessage().trim()));
		} catch (PortalException critica) {
			// Only the message is carried over, so validation errors from this method surface as
			// plain text.
			throw new PortalException(critica.getMessage());
		} catch (Exception e) {
			// Any other exception becomes a generic message, with the cause kept.
			throw new PortalException("Ocorreu um erro inesperado. Por favor tente mais tarde.", e);
		}
	}
	
	/**
	 * Returns the msgRetorno text of the status reply and throws if the reply is an empty string
	 * or has no such text; the "error" placeholder can never be returned, because the same
	 * empty-reply condition is checked again.
	 */
	private String getStatusPreCadastro(String cpfCnpj) throws PortalException {
		
		String retorno = WebServiceManagerFactory.getAreaPublicaManager().verificarStatusPreCadastro(cpfCnpj);
		String msgRetorno = "".equals(retorno) ? "error" : XmlUtil.getTextContent(XmlUtil.selectSingleNode("ServiceReturn/ResultData/msgRetorno", XmlUtil.getDocument(retorno)));

		if (msgRetorno != null && !"".equals(retorno)) {
			return msgRetorno;
		} else {
			throw new PortalException("Ocorreu um erro que impede seguir com o cadastro, por favor tente mais tarde.");
		}
	}
}
