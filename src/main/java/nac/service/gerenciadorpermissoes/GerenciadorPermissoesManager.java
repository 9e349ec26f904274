package nac.service.gerenciadorpermissoes;

import java.util.regex.Matcher;

import lumis.portal.PortalException;
import lumis.portal.PortalObjectNotFoundException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.principal.PrincipalConfig;
import lumis.portal.transaction.PortalTransactionFactory;
import lumis.portal.user.UserConfig;
import lumis.util.ITransaction;
import lumis.util.XmlUtil;

import org.w3c.dom.Node;

import evtavia.autenticacao.AutenticacaoConfig;
import evtavia.autenticacao.AutenticacaoConfigManager;
import evtavia.webservice.InvalidConfigurationException;

/**
 * Adds and removes portal users under an impersonated session, inside the caller's current
 * transaction.
 */
public class GerenciadorPermissoesManager {

	protected static String getUserLogin(String userCodNac) throws PortalException {
		String ldapPattern = XmlUtil.readNodeString("loginPatternLDAP", getConfigNode("login"));
		// Every {$login} in the configured pattern is replaced by the given code, and
		// quoteReplacement keeps any $ or \ in the code literal. The whole result is then
		// lowercased. Example: pattern "u{$login}" with code "AB12" gives "uab12".
		return ldapPattern.replaceAll("\\{\\$login\\}", Matcher.quoteReplacement(userCodNac)).toLowerCase();
	}

	private static Node getConfigNode(String configNodeName) throws InvalidConfigurationException, PortalException {
		AutenticacaoConfig autenticacaoConfig = AutenticacaoConfigManager.get("nac/autenticacao/autenticacao.config.xml", configNodeName);
		// A config without an authentication node fails with InvalidConfigurationException.
		if (autenticacaoConfig.getAuthenticationNode() != null){
			return autenticacaoConfig.getAuthenticationNode();
		}else{
			throw new InvalidConfigurationException("Couldn't get the config node.");
		}
	}
	
	public static void doAddUserAction(String userLogin) throws PortalException{
		
		// Stays null until impersonation succeeds, so the finally block only ends a session that
		// was actually started.
		SessionConfig sysConfig = null;
		ITransaction transaction = PortalTransactionFactory.getCurrentTransaction();
		try {
			sysConfig = ManagerFactory.getAuthenticationManager().impersonate("00000000D00000000000000000000005"); // Carrega o system como permissão para manipulação dos dados.
			userLogin = GerenciadorPermissoesManager.getUserLogin(userLogin); // Monta o login a partir do padrão LDAP configurado
			PrincipalConfig principalConfig; // Busca o usuário pelo login; getByShortId lança PortalObjectNotFoundException quando não existe
			try {
				principalConfig = ManagerFactory.getPrincipalManager().getByShortId(sysConfig, userLogin, transaction);
			} catch (PortalObjectNotFoundException e) {
				principalConfig = null;
			}
			// An existing user is left unchanged, so repeated calls add the user only once.
			if (principalConfig == null){
				UserConfig userConfig = new UserConfig(); // Cria o novo usuário
				userConfig.setOrigin("NACONLINE"); // Marca a origem
				userConfig.setDisabled(false); // Entra essa declaração para o usuário não ser inativado
				userConfig.setFirstName(userLogin); // Atribui o login ao nome
				userConfig.setLastName(userLogin); // Atribui o login ao sobrenome
				userConfig.setLogin(userLogin); // Atribui o login
				userConfig.setMultiSession(true); // Permite múltiplas sessões
				ManagerFactory.getUserManager().add(sysConfig, userConfig, transaction);			
			}
		} finally {
			if (sysConfig != null) {
				ManagerFactory.getAuthenticationManager().endImpersonation(sysConfig);
			}
		}
		
	}

	public static void doRemoveUserAction(String userLogin) throws PortalException {
	
		SessionConfig sysConfig = null;
		ITransaction transaction = PortalTransactionFactory.getCurrentTransaction();
		try {
			sysConfig = ManagerFactory.getAuthenticationManager().impersonate("00000000D00000000000000000000005"); // Carrega o system como permissão para manipulação dos dados.
			userLogin = GerenciadorPermissoesManager.getUserLogin(userLogin); // Monta o login a partir do padrão LDAP configurado
			PrincipalConfig principalConfig; // Busca o usuário pelo login; getByShortId lança PortalObjectNotFoundException quando não existe
			try {
				principalConfig = ManagerFactory.getPrincipalManager().getByShortId(sysConfig, userLogin, transaction);
			} catch (PortalObjectNotFoundException e) {
				principalConfig = null;
			}
			if (principalConfig != null){
				// Deletion uses the principal id found for the composed login. A login with no
				// principal leaves nothing to delete.
				ManagerFactory.getUserManager().delete(sysConfig, principalConfig.getId(), transaction);
			}
		} finally {
			if (sysConfig != null) {
				ManagerFactory.getAuthenticationManager().endImpersonation(sysConfig);
			}
		}
		
	}
	
}
