/*
 * Handles the login action: it rebuilds a string from request parameters a to e, checks it against
 * the token in parameter f, decrypts the password and builds a profile user object by reflection
 * from the perfil parameter. After the profile validates and the parent handler runs,
 * processActionLogin copies request attributes into that user, creates or updates the matching
 * portal user under an impersonated system session, syncs its channel group memberships, refreshes
 * portlet session attributes, logs the user in and redirects. Failures become a loginErrorDialog
 * script in the response, and generic failures also log the current user out.
 */
package saude.service.common.loginOdonto;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import lumis.portal.PortalException;
import lumis.portal.PortalObjectNotFoundException;
import lumis.portal.UnexpectedException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.dao.DaoException;
import lumis.portal.dao.jdbc.ITransactionJdbc;
import lumis.portal.group.GroupConfig;
import lumis.portal.group.IGroupManager;
import lumis.portal.manager.ManagerException;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.principal.PrincipalConfig;
import lumis.portal.servicecontainer.ServiceContainerUrl;
import lumis.portal.transaction.ITransaction;
import lumis.portal.transaction.PortalTransactionFactory;
import lumis.portal.user.UserConfig;
import lumis.util.CookieUtil;
import lumis.util.PortalUtil;
import lumis.util.log.ILogger;
import lumis.util.log.LoggerFactory;

import saude.service.common.header.InterfaceHeaderCacheManager;
import saude.service.common.user.AbstractUser;
import saude.service.common.user.Perfis;
import saude.webservice.doui.processaction.WebServiceGenericProcessActionHandler;

import evtavia.util.XmlUtil;
import evtavia.webservice.doui.fault.WebServiceFaultNotHandledException;

public class AutenticacaoOdontoProcessActionHandler extends WebServiceGenericProcessActionHandler {

	public static final String ACTION_LOGIN = "actionLogin";

	private static ILogger logger = LoggerFactory.getLogger(AutenticacaoOdontoProcessActionHandler.class);

	public void processAction()
			throws PortalException {

		// Only ACTION_LOGIN does any work; any other actionType goes straight to
		// addDefaultResponse.
		String actionType = XmlUtil.readAttributeString("actionType", this.processActionNode);

		// processActionLogin
		if (actionType.equals(ACTION_LOGIN)) {

			AbstractUser perfilUser = null;
			try {

				// Coleta e Monta Token
				String code = douiContext.getRequest().getParameter("a").toString();
				// user stays empty unless perfil is "empresa", so the token input then has an
				// empty field between two separators.
				String user = "";
				if (((String) getParameter("perfil", String.class)).equals("empresa")) {
					user = (String) douiContext.getRequest().getParameter("b").toString();
				}
				String senha = (String) douiContext.getRequest().getParameter("c").toString();
				// The token input is six fields joined by "|": code, user, the URL-encoded
				// upper-cased password, d, e and a fixed tag; e.g. code 123, no user, senha "a b",
				// d x, e y gives 123||A+B|x|y|NOVO-OPERADORA-ODONTO.
				StringBuilder sb = new StringBuilder();
				sb.append(code);
				sb.append(separadorToken);
				sb.append(user);
				sb.append(separadorToken);
				sb.append(URLEncoder.encode(senha, "UTF-8").toUpperCase());
				sb.append(separadorToken);
				sb.append((String) douiContext.getRequest().getParameter("d").toString());
				sb.append(separadorToken);
				sb.append((String) douiContext.getRequest().getParameter("e").toString());
				sb.append(separadorToken);
				sb.append("NOVO-OPERADORA-ODONTO");

				// chama validacao Token
				if (!TokenUtil.validateToken(
						((String) douiContext.getRequest().getParameter("f").toString()).toUpperCase(), sb.toString(),
						tokenPrivateKey)) {
					// The received token f is upper-cased like the computed one, so the comparison
					// ignores letter case; a mismatch is handled by the InvalidTokenException
					// catch below.
					throw new InvalidTokenException("Token Inválido");
				} else {
					// parameters is the map later handed to the profile constructor, so code, user
					// and senha must be stored before createUserPerfil runs.
					parameters.put("code", code);
					if (((String) getParameter("perfil", String.class)).equals("empresa")) {
						parameters.put("user", user);
					}
					// decrypt
					String senhaDecrypt = EncryptManager.decrypt(senha, encryptKey);
					parameters.put("senha", senhaDecrypt);

					perfilUser = createUserPerfil((String) getParameter("perfil", String.class));
					perfilUser.validateUser();
					this.douiContext.getRequest().getPortletSession().setAttribute(
							AbstractUser.USER_CODE_PORTLET_ATTRIBUTE_NAME, null, 1);
					// The parent handler runs only once the profile has validated, and
					// processActionLogin, which reads request attributes, runs after it.
					super.processAction();
					processActionLogin(perfilUser);
				}
			} catch (ParseException e) {
				// Rethrowing here leaves processAction before addDefaultResponse.
				throw new PortalException(e.getMessage());
			} catch (InvalidTokenException e) {
				// Each specific catch below shows a fixed message through loginErrorDialog for
				// this channel with a 0 ms delay and, unlike the generic catch, does not call
				// loginFail.
				logger.info("InvalidTokenException");
				logger.info(e.getMessage());
				String channelId = this.douiContext.getRequest().getServiceInstanceConfig().getChannelId();
				String mensagem = "Erro ao autenticar as informações de login.<br/>Por favor, tente novamente.";
				String script = "setTimeout(\"loginErrorDialog('" + channelId + "','" + mensagem + "')\",0);";
				this.addResponseParameter("doui_runJavascript", script);
			} catch (IllegalArgumentException e) {
				logger.info("IllegalArgumentException");
				logger.info(e.getMessage());
				String channelId = this.douiContext.getRequest().getServiceInstanceConfig().getChannelId();
				String mensagem = "Erro ao processar as informações de login.<br/>Por favor, tente novamente.";
				String script = "setTimeout(\"loginErrorDialog('" + channelId + "','" + mensagem + "')\",0);";
				this.addResponseParameter("doui_runJavascript", script);
			} catch (NullPointerException e) {
				// A request parameter read above that is null fails on its toString call and lands
				// here.
				logger.info("NullPointerException");
				logger.info(e.getMessage());
				String channelId = this.douiContext.getRequest().getServiceInstanceConfig().getChannelId();
				String mensagem = "Erro ao recuperar as informações de login.<br/>Por favor, tente novamente.";
				String script = "setTimeout(\"loginErrorDialog('" + channelId + "','" + mensagem + "')\",0);";
				this.addResponseParameter("doui_runJavascript", script);
			} catch (UnsupportedEncodingException e) {
				logger.info("UnsupportedEncodingException");
				logger.info(e.getMessage());
				String channelId = this.douiContext.getRequest().getServiceInstanceConfig().getChannelId();
				String mensagem = "Ocorreu um erro durante o processamento das informações de login.<br/>Por favor, tente novamente.";
				String script = "setTimeout(\"loginErrorDialog('" + channelId + "','" + mensagem + "')\",0);";
				this.addResponseParameter("doui_runJavascript", script);
			} catch (Exception e) {
				// Any other failure, including the PortalException from createUserPerfil,
				// validateUser or the parent handler, logs the current user out via loginFail.
				logger.info("Exception");
				logger.info(e.getMessage());
				// A PortalException from loginFail escapes processAction, skipping both the dialog
				// and addDefaultResponse.
				loginFail();
				String message = e.getMessage();
				// For a web-service fault the first fault's reason is shown instead of the
				// exception message; it is escaped because it goes inside a single-quoted
				// JavaScript string.
				if (e instanceof WebServiceFaultNotHandledException) {
					WebServiceFaultNotHandledException exception = (WebServiceFaultNotHandledException) e;
					message = exception.getFaults().get(0).getReason();
				}
				String channelId = this.douiContext.getRequest().getServiceInstanceConfig().getChannelId();
				String script = "setTimeout(\"loginErrorDialog('" + channelId + "','" + escapeMessage(message) + "')\",1);";
				this.addResponseParameter("doui_runJavascript", script);
			}
		}

		// Runs for every action type and after every caught error; only exceptions that escape the
		// catches skip it.
		addDefaultResponse();
	}

	/**
	 * tokenPrivateKey is appended to the token input before hashing, encryptKey drives password
	 * decryption, and separadorToken joins the token fields.
	 */
	private static final String tokenPrivateKey = "<token-private-key>";
	private static final String encryptKey = "<encrypt-key>";
	private static final String separadorToken = "|";

	/**
	 * Keeps spaces and ASCII letters and digits and turns every other code point into a decimal
	 * HTML entity, stepping by code point so a surrogate pair yields one entity; e.g. "Erro: ã"
	 * becomes "Erro&#58; &#227;", and a quote becomes &#39;. A null text becomes "null".
	 */
	private static String escapeMessage(String text) {
		String value = String.valueOf(text);
		StringBuilder sb = new StringBuilder();
		int i = 0;
		while (i < value.length()) {
			int cp = value.codePointAt(i);
			if (cp == ' ' || (cp >= 'a' && cp <= 'z') || (cp >= 'A' && cp <= 'Z') || (cp >= '0' && cp <= '9')) {
				sb.append((char) cp);
			} else {
				sb.append("&#").append(cp).append(';');
			}
			i += Character.charCount(cp);
		}
		return sb.toString();
	}

	/**
	 * Builds a nested Perfis class name from the profile name with its first letter upper-cased,
	 * e.g. empresa gives saude.service.common.user.Perfis$Empresa, and calls its (Perfis, Map)
	 * constructor with a new Perfis and the shared parameters map. Any failure, including an empty
	 * name, a missing class or constructor, becomes PortalException "Perfil nao Implementado".
	 */
	private AbstractUser createUserPerfil(String perfil) throws PortalException, UnsupportedEncodingException {
        try {
        	String userClassName = "saude.service.common.user.Perfis$" +
        		perfil.substring(0, 1).toUpperCase() + 
        		perfil.substring(1);

        	Class<?> cl = Class.forName(userClassName);
            Constructor<?> co = cl.getConstructor(new Class[]{Perfis.class, Map.class});
            return (AbstractUser) co.newInstance(new Perfis(), this.parameters);
        }
        catch (Exception e) {
            throw new PortalException("Perfil nao Implementado");
        }
    }

	/**
	 * Each request attribute is read with toString, so a missing email, nome, codUsuarioExterno,
	 * codPermissao or imgTelefone throws NullPointerException, which processAction turns into the
	 * retrieval error dialog; codUsuarioExterno becomes the portal login.
	 */
	private void processActionLogin(AbstractUser perfilUser)
			throws PortalException, ParseException {

		// Set the user objects with the request attributes
		perfilUser.setEmail(this.douiContext.getRequest().getAttribute("email").toString());
		perfilUser.setNome(this.douiContext.getRequest().getAttribute("nome").toString());
		perfilUser.setUserId(this.douiContext.getRequest().getAttribute("codUsuarioExterno").toString());
		perfilUser.setPermissionsXmlString(this.douiContext.getRequest().getAttribute("codPermissao").toString());

		// Get the channel ID that calls this process action
		String channelId = this.douiContext.getRequest().getServiceInstanceConfig().getChannelId();

		//Recupera Imagem Indentificador do Telefone
		String imgTelefone = this.douiContext.getRequest().getAttribute("imgTelefone").toString();

		// Create user on database or update their info and permissions if they already exist
		String lumUserId = null;
		// The portal user must exist before loginUser, which needs the returned portal user id.
		lumUserId = createOrUpdateUser(perfilUser, channelId, lumUserId);

		// Set session variables
		setSessionProperties(perfilUser);

		// Log the user in Lumis Platform
		loginUser(lumUserId);

		//Grava Cookie com o Imagem Indentificador do Telefone
		if(imgTelefone!= null &&  !(imgTelefone.equals("")) ) {
			// The tel cookie is only written for a non-empty value; otherwise an existing cookie
			// is left as it is.
			CookieUtil.setCookie(this.douiContext.getRequest(), this.douiContext.getResponse(), 
					"tel", imgTelefone);
		}
		// procura cookie com lumRequestedPage
		// se existir, faz o redirect para lá
		redirectToUserHomePage(channelId);
	}

	/**
	 * Runs update-or-create in its own transaction under an impersonated system session, ending
	 * the impersonation in every case. The lumUserId argument is overwritten, not read.
	 * Permissions are synced after the commit; a PortalException from any step triggers rollback
	 * and is rethrown, and the transaction is disposed either way.
	 */
	protected String createOrUpdateUser(AbstractUser perfilUser, String channelId, String lumUserId) throws PortalException, DaoException {

		SessionConfig systemSessionConfig = null;

		ITransaction newTransaction = PortalTransactionFactory.createTransaction(false);

		systemSessionConfig = ManagerFactory.getAuthenticationManager().impersonate("00000000D00000000000000000000005");

		try {
			newTransaction.begin();

			try {
				try {

					lumUserId = updateUser(systemSessionConfig, perfilUser, newTransaction);

				} catch (PortalObjectNotFoundException e) {

					// When updateUser raises PortalObjectNotFoundException, the user is created
					// instead.
					lumUserId = createUser(systemSessionConfig, perfilUser, newTransaction);

				}
				newTransaction.commit();
				updateUserPermissions(systemSessionConfig, perfilUser, lumUserId, channelId);
			} catch (PortalException e) {
			    newTransaction.rollback();
				throw e;

			} finally {
	            newTransaction.dispose();
			}

		} finally {
			ManagerFactory.getAuthenticationManager().endImpersonation(systemSessionConfig);
		}

		return lumUserId;
	}
	
	/**
	 * A lumRequestedPage cookie sends the browser to main.jsp; without it the redirect goes to the
	 * parent of the channel that ran the action.
	 */
	private void redirectToUserHomePage(String channelId)
			throws PortalException, ManagerException {
		if ((this.douiContext.getRequest().getCookie("lumRequestedPage")) != null) {
			try {
				this.douiContext.getActionResponse().sendRedirect("main.jsp");
			} catch (IOException e) {
				throw new PortalException(e.getMessage(), e);
			}
		} else {
			ServiceContainerUrl serviceContainerUrl = new ServiceContainerUrl(0);
			String parent = ManagerFactory.getChannelManager().get(this.sessionConfig, channelId, this.transaction)
					.getParentId();
			serviceContainerUrl.setChannelId(parent);
			try {
				this.douiContext.getActionResponse().sendRedirect(serviceContainerUrl.toString());
			} catch (IOException e) {
				throw new PortalException(e.getMessage());
			}
		}
	}
	
	/**
	 * Replaces this.sessionConfig with the new login session on the handler's transaction, clears
	 * header cache entries for that session id, then writes the portal user cookies.
	 */
	protected void loginUser(String lumUserId) throws PortalException {

		this.sessionConfig = ManagerFactory.getAuthenticationManager().loginUser(lumUserId, this.transaction);

		InterfaceHeaderCacheManager interfaceHeaderCacheManager = new InterfaceHeaderCacheManager();
		interfaceHeaderCacheManager.clearCacheBySessionId(this.sessionConfig.getUserSessionId());

		if (sessionConfig != null) {
			CookieUtil.addLumisUserCookies(this.douiContext.getRequest(), this.douiContext.getResponse());
		} else {
			throw new PortalException("STR_ERROR_MSG", getResource());
		}
	}
	
	/**
	 * First removes every portlet session attribute whose name contains "saude." so values from an
	 * earlier login are not kept, then stores each profile session property. The redirect flag
	 * comes last; its PortalException is only printed, so login continues without the flag.
	 */
	protected void setSessionProperties(AbstractUser perfilUser) {
		Enumeration attributesNames = this.douiContext.getRequest().getPortletSession().getAttributeNames();
		while (attributesNames.hasMoreElements()) {
			String attributesName = attributesNames.nextElement().toString();
			if (attributesName.contains("saude."))
				this.douiContext.getRequest().getPortletSession().removeAttribute(attributesName, 0);
		}

		HashMap<String, Object> sessionConfigs = perfilUser.getSessionProperties();
		Set<String> keySetSessionsName = sessionConfigs.keySet();
		for (String name : keySetSessionsName) {
			this.douiContext.getRequest().getPortletSession().setAttribute(name, sessionConfigs.get(name), 1);

		}
		
		try {
			setSessionToRedirectWebServiceUrl(perfilUser.getLoginWebservice());
		} catch (PortalException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Finds the portal user by the external id used as login and overwrites first name or email
	 * only when the profile value is non-empty and differs; e.g. profile name "Ana" over stored
	 * "Ana" changes nothing, and then no update call is made.
	 */
	private String updateUser(SessionConfig systemSessionConfig, AbstractUser perfilUser, ITransaction newTransaction) throws PortalException {

		String lumUserId = ManagerFactory.getUserManager().getUserIdByLogin(systemSessionConfig,
				perfilUser.getUserId(), newTransaction);
		UserConfig lumUser = ManagerFactory.getUserManager().get(systemSessionConfig, lumUserId, newTransaction);

		String nomeLumis = lumUser.getFirstName();
		boolean updateUser = false;

		// Se nome vindo do perfil e diferente do nome Lumis e nao for vazio
		if (!perfilUser.getNome().equals("") && !perfilUser.getNome().equals(nomeLumis)) {
			lumUser.setFirstName(perfilUser.getNome());
			updateUser = true;
		}
		// Se Email vindo do perfil e diferente do Email Lumis e nao for vazio
		if (!perfilUser.getEmail().equals("") && !perfilUser.getEmail().equals(lumUser.getEmail())) {
			lumUser.setEmail(perfilUser.getEmail());
			updateUser = true;
		}
		if (updateUser) {
			ManagerFactory.getUserManager().update(systemSessionConfig, lumUser, newTransaction);
		}

		return lumUserId;
	}

	/**
	 * New users get the profile name, the external id as login, the AbstractUser origin,
	 * multi-session enabled and the first 7 characters of a fresh GUID as password; email is set
	 * only when non-null.
	 */
	private String createUser(SessionConfig systemSessionConfig, AbstractUser perfilUser, ITransaction newTransaction) throws PortalException {

		UserConfig newLumUser = new UserConfig();

		newLumUser.setFirstName(perfilUser.getNome());
		if (perfilUser.getEmail() != null) {
			newLumUser.setEmail(perfilUser.getEmail());
		}
		newLumUser.setLogin(perfilUser.getUserId());
		newLumUser.setOrigin(AbstractUser.USER_ORIGIN);
		newLumUser.setMultiSession(true);
		
		// Definir senha gerica para usuario
		newLumUser.setPassword(PortalUtil.generateNewGuid().substring(0, 7));
		return ManagerFactory.getUserManager().add(systemSessionConfig, newLumUser, newTransaction);
	}

	/**
	 * Prefixes each profile permission with the channel's local group prefix and a dot to get a
	 * group alias, then makes membership in that channel's groups match: e.g. groups p.A to g1 and
	 * p.B to g2, user in g1, permissions [B] removes g1 and adds g2. Groups of other channels are
	 * never touched, and permissions without a matching alias are only logged.
	 */
	private void updateUserPermissions(SessionConfig systemSessionConfig, AbstractUser perfilUser, String lumUserId, String perfilRootChannelId) throws PortalException {

		ITransaction newTransaction = PortalTransactionFactory.getCurrentTransaction();
		
		Collection<String> codPermissoes = new ArrayList<String>();
		String perfilRootChanellocalGroupPrefix = ManagerFactory.getChannelManager().get(systemSessionConfig, perfilRootChannelId, newTransaction).getLocalGroupPrefix() + ".";
		if (perfilUser.getPermissions() != null) {
			for (String permission : perfilUser.getPermissions()) {
				codPermissoes.add(perfilRootChanellocalGroupPrefix + permission);
			}
		}

		IGroupManager groupManager = ManagerFactory.getGroupManager();

		Collection<String> userIntendedGroupIds = new ArrayList<String>();
		Collection<GroupConfig> perfilRootChannelGroupConfigs = groupManager.getByChannelId(systemSessionConfig, perfilRootChannelId, newTransaction);
		Collection<String> userCurrentGroupsIds = groupManager.getMemberGroups(systemSessionConfig, lumUserId, true, newTransaction);

		// If two channel groups share an alias, the later one replaces the earlier in this map.
		HashMap<String, String> groupAliasToIdMap = new HashMap<String, String>(perfilRootChannelGroupConfigs.size());
		
		for (GroupConfig groupConfig : perfilRootChannelGroupConfigs) {
			groupAliasToIdMap.put(groupConfig.getAlias(), groupConfig.getId());
		}

		for (String codPermissaoUser : codPermissoes) {
			String permissionGroupId = groupAliasToIdMap.get(codPermissaoUser);
			if (permissionGroupId != null) {
				userIntendedGroupIds.add(permissionGroupId);
			} else {

				logger.debug("Nao encontrado grupo com o Alias: '" + codPermissaoUser + "'.'");
			}
		}

		Set<String> groupAliases = groupAliasToIdMap.keySet();
		// A group whose current and intended membership agree needs no call.
		for (String groupAlias : groupAliases) {
			String groupId = groupAliasToIdMap.get(groupAlias);
			boolean userHasPermission = userCurrentGroupsIds.contains(groupId);
			boolean userShouldHavePermission = userIntendedGroupIds.contains(groupId);

			if (userHasPermission && !userShouldHavePermission) {
				groupManager.deleteMember(systemSessionConfig, groupId, lumUserId, newTransaction);
			} else if (!userHasPermission && userShouldHavePermission) {

				PrincipalConfig groupPrincipal = null;
				try {
					// A missing group principal is logged and rethrown to the caller.
					groupPrincipal = ManagerFactory.getPrincipalManager().get(systemSessionConfig, groupId, newTransaction);
					groupManager.addMember(systemSessionConfig, groupPrincipal.getId(), lumUserId, newTransaction);
				} catch (PortalObjectNotFoundException e) {
					logger.debug("Erro na inclusao do usuario ao Grupo: '" + groupId + "'");
					throw e;
				}
			}
		}

	}

	/**
	 * Returns at once for the user id checked below; otherwise logs out this.sessionConfig,
	 * deletes the standard portal cookies and invalidates the portlet session in one transaction.
	 * If no current session remains, it impersonates that same id in a second transaction; both
	 * transactions are disposed even on failure.
	 */
	private void loginFail()
		    throws PortalException
		{

		if ("00000000D00000000000000000000002".equals(SessionConfig.getCurrentSessionConfig().getUserId())) {
			// Usuario Anônimo
			return;
		}

		ITransaction transactionLogout = null;
		ITransaction transactionImpersonate = null;
		try
		{
		  // logout user
		  transactionLogout = PortalTransactionFactory.createTransaction(false);
		  transactionLogout.begin();
		  ManagerFactory.getAuthenticationManager().logoutUser(this.sessionConfig, transactionLogout);

		  // delete authentication cookies
		  CookieUtil.deleteLumisStandardCookies(this.douiContext.getRequest(), this.douiContext.getResponse());

		  // invalidate portal session
		  this.douiContext.getRequest().getPortletSession().invalidate();

		  transactionLogout.commit();

		  // Sem sessao atual, personifica o usuario anonimo
		  if (SessionConfig.getCurrentSessionConfig() == null)
		  {
			transactionImpersonate = PortalTransactionFactory.createTransaction(false);
			transactionImpersonate.begin();
			ManagerFactory.getAuthenticationManager().impersonate("00000000D00000000000000000000002");
			transactionImpersonate.commit();
		  }
		}
		finally
		{
		  if (transactionLogout != null)
		  {
			transactionLogout.dispose();
		  }
		  if (transactionImpersonate != null)
		  {
			transactionImpersonate.dispose();
		  }
		}

		}
	
	/**
	 * Keeps the login's first two colon-separated parts, e.g. a:b:c gives a:b, sets the cookie
	 * flag to "true" when an enabled row for it exists and deletes the cookie otherwise. A login
	 * with no colon fails at temp[1]; that error, like a SQL failure, is wrapped in
	 * UnexpectedException, while PortalException passes through unchanged.
	 */
	protected void setSessionToRedirectWebServiceUrl(String userLogin) throws PortalException {
		try {
			String preparedUserLogin = userLogin;
			if (logger.isDebugEnabled()) {
				logger.debug("userLogin: " + userLogin);
			}

			if (preparedUserLogin != null) {
				String[] temp = preparedUserLogin.split(":");
				preparedUserLogin = temp[0] + ":" + temp[1];
			}
			if (logger.isDebugEnabled()) {
				logger.debug("preparedUserLogin: " + preparedUserLogin);
			}
			// The query uses the handler's own transaction connection, so that transaction must
			// implement ITransactionJdbc or the cast fails.
			ITransactionJdbc daoTransactionJdbc = (ITransactionJdbc) this.transaction;
			Connection connection = daoTransactionJdbc.getConnection();
			PreparedStatement statement = connection.prepareStatement(
					"SELECT COD_REDIRECT FROM SASSDE_REDIRECTURLBYUSER WHERE COD_LOGIN = ? AND IDC_HABILITADO=1");
			try {
				statement.setString(1, preparedUserLogin);
				ResultSet rs = statement.executeQuery();
				try {
					if (rs.next()) {
						if (logger.isDebugEnabled()) {
							logger.debug("flag " + AbstractUser.USER_WEB_SERVICE_URL_REPLACEMENT
									+ " incluida na sessao/cookie do usuario");
						}
						CookieUtil.setCookie(this.douiContext.getRequest(), this.douiContext.getResponse(),
								AbstractUser.USER_WEB_SERVICE_URL_REPLACEMENT, "true");
					} else {
						if (logger.isDebugEnabled()) {
							logger.debug("usuario nao exite na lista de redirect, flag "
									+ AbstractUser.USER_WEB_SERVICE_URL_REPLACEMENT + " nao incluida");
						}
						CookieUtil.deleteCookie(this.douiContext.getRequest(), this.douiContext.getResponse(),
								AbstractUser.USER_WEB_SERVICE_URL_REPLACEMENT);
					}
				} finally {
					rs.close();
				}
			} finally {
				statement.close();
			}
		} catch (PortalException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException(e);
		}
	}

}
