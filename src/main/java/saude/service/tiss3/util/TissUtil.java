package saude.service.tiss3.util;

import javax.portlet.PortletSession;

import lumis.doui.DouiContext;
import lumis.portal.PortalException;
import lumis.portal.crypto.InvalidEncryptedValueException;
import lumis.portal.manager.ManagerException;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.user.UserConfig;
import lumis.util.log.ILogger;
import lumis.util.log.LoggerFactory;

import saude.service.common.user.AbstractUser;
import saude.service.common.user.Perfis;
import saude.service.tiss3.webservices.rest.common.TissConstants;
import saude.service.tiss3.webservices.rest.entity.Perfil;

/**
 * Classe utilitaria para acesso as informações dos usuarios do Tiss de diferentes perfis.
 *
 */
public abstract class TissUtil {
	/**
	 * Logger da aplicação.
	 */
	private static final ILogger logger =  LoggerFactory.getServiceLogger(TissConstants.TISS_LOG_SERVICE_ID.getValue());
	
	/**
	 * Método reponsavel por recuperar as informações do usuario logado de acordo com o seu perfil.
	 * 
	 * @param douiContext Conteudo que fornece acesso do contexto da requisição REST solicitada para o servidor. 
	 * @param perfil Perfil do usuario logado, podendo ser PRESTADOR,SEGURADO ou EMPRESA.  
	 * @return {@link UserSession} Usuario da sessao
	 * @throws ManagerException quando ocorrer algum erro relacionado a entidade {@link UserConfig}
	 * @throws PortalException quando ocorrer algum problema com contexto do {@link DouiContext}
	 */
	public static UserSession getUserSessionInformations(DouiContext douiContext, Perfil perfil) throws ManagerException, PortalException {

		// Loads the portal user of the current session inside the request transaction; any failure
		// propagates as ManagerException.
		UserConfig userConfig = ManagerFactory.getUserManager().get(
				douiContext.getRequest().getSessionConfig(),
				douiContext.getRequest().getSessionConfig().getUserId(),
				douiContext.getTransaction()
				);

		//Pegando os dados do usuario do lumis.
		String lumisUserId = douiContext.getRequest().getSessionConfig().getUserId();
		String lumisUsername = userConfig.getFullName();
		String lumisUserLogin = userConfig.getLogin();
		
		//Definindo o nome dos atributos dependendo do perfil.
		String passwordAttribute = AbstractUser.USER_PASSWORD_PORTLET_ATTRIBUTE_NAME;
		// Password, login and user id attribute names are the same for every profile.
		String codeUsuario = AbstractUser.USER_ID_PORTLET_ATTRIBUTE_NAME;
		String loginAttribute = AbstractUser.USER_LOGIN_PORTLET_ATTRIBUTE_NAME;
		// Any profile other than PRESTADOR or SEGURADO falls through to the empresa keys.
		String codeAttribute = perfil.equals(Perfil.PRESTADOR) ? 
					"saude.code.prestador" 
			  : perfil.equals(Perfil.SEGURADO) ? 
					Perfis.Segurado.USER_CODE_PORTLET_ATTRIBUTE_NAME
			  : "saude.code.empresa";
		String userAttribute = perfil.equals(Perfil.PRESTADOR) ?
				  "saude.user.prestador"
			  : perfil.equals(Perfil.SEGURADO) ?
					Perfis.Segurado.USER_CODEEXIB_PORTLET_ATTRIBUTE_NAME
			  : "saude.user.empresa";
					
		//Pegando os dados do usuario da sessao.
		String password = (String)douiContext.getRequest().getPortletSession().getAttribute(passwordAttribute, PortletSession.APPLICATION_SCOPE);
		// Attributes are read without the RequestUtil prefix; a missing attribute yields null in
		// the result.
		String login = (String)douiContext.getRequest().getPortletSession().getAttribute(loginAttribute, PortletSession.APPLICATION_SCOPE);
		String code = (String)douiContext.getRequest().getPortletSession().getAttribute(codeAttribute, PortletSession.APPLICATION_SCOPE);
		String user = (String)douiContext.getRequest().getPortletSession().getAttribute(userAttribute, PortletSession.APPLICATION_SCOPE);
		String cdUser = (String)douiContext.getRequest().getPortletSession().getAttribute(codeUsuario, PortletSession.APPLICATION_SCOPE);
		
		// The password read above is never placed in the returned object.
		UserSession returnUserSession = new UserSession(login, code, user, lumisUserId, lumisUsername, lumisUserLogin, cdUser);
		return returnUserSession;
	}
	
	/**
	 * Esse metodo decripta uma senha criptografada pelo manager do lumis.
	 * 
	 * @param pwd senha criptografada
	 * @return a senha decriptada, ou o valor recebido se nao for possivel decriptar
	 */
	public static String lumisSymetricDecrypt(String pwd){
		
		try{
			// Reverses a value encrypted by the portal crypto manager's reversible cipher.
			return ManagerFactory.getCryptoManager().getReversibleCipher().decrypt(pwd);
		}catch (InvalidEncryptedValueException ecrypt){
			// Only an invalid encrypted value is caught; other runtime errors propagate.
			logger.warn("Symetric decrypt - unable to decrypt string", ecrypt);
		}
		
		// On failure the input comes back unchanged, so callers cannot tell plain text from a
		// decrypted value.
		return pwd;
	}
}
