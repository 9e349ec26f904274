/*
 * Handles the login and logout form actions of the portal, chosen by the actionType attribute of
 * the process-action node. Both paths end with addDefaultResponse. Login works in this order: an
 * optional reCAPTCHA check, then building the profile class named by the perfil parameter and
 * validating its input, then resetting the HTTP session. Next it runs the inherited processAction,
 * whose results are read back from request attributes, and uses them to create or update the
 * portal user and sync its group membership for the channel. It then logs that user in, grants
 * extra permissions and redirects. Logout clears the cached header, ends the portal session,
 * deletes the cookies and redirects to the service instance's logout URL. Any PortalException
 * during login triggers loginFail before a message-only PortalException is rethrown.
 */
package saude.service.common.login;

import java.io.IOException;
import java.lang.reflect.Constructor;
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

import javax.portlet.PortletSession;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpSession;

import lumis.portal.PortalException;
import lumis.portal.PortalObjectNotFoundException;
import lumis.portal.UnexpectedException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.dao.jdbc.ITransactionJdbc;
import lumis.portal.group.GroupConfig;
import lumis.portal.group.IGroupManager;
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

import evtavia.util.ReCaptchaUtil;
import evtavia.util.XmlUtil;
import evtavia.webservice.doui.fault.WebServiceFaultNotHandledException;

/**
 * Class Responsável por realizar o login (LumisWeb) do usuário conforme seu Perfil
 */
@SuppressWarnings("unchecked")
public class AutenticacaoProcessActionHandler extends WebServiceGenericProcessActionHandler
{
	/**
	 * Login type whose code is shortened before the redirect-table lookup in
	 * setSessionToRedirectWebServiceUrl.
	 */
	private static final String SEGURADO = "segurado";
    public static final String ACTION_LOGIN = "actionLogin";
    public static final String ACTION_LOGOUT = "actionLogout";
    private static ILogger logger = LoggerFactory.getLogger(AutenticacaoProcessActionHandler.class);

    @Override
    public void processAction() throws PortalException
    {
        // An actionType that matches neither constant runs no action; only the default response is
        // added.
        String actionType = XmlUtil.readAttributeString("actionType", processActionNode);

        if (actionType.equals(ACTION_LOGIN))
        {
            AbstractUser perfilUser = null;

            try
            {
                HttpServletRequest request = (HttpServletRequest)douiContext.getRequest();
                // The reCAPTCHA check runs only when the form sent a non-empty token.
                String value = request.getParameter("g-recaptcha-response");

                if(value != null && !"".equals(value))
                {
                    try
                    {
                        // A failed check, and a validation error wrapped below, are both
                        // PortalExceptions. The outer catch handles them like any other login
                        // failure, so loginFail runs.
                        if (!ReCaptchaUtil.validarReCaptcha2(value, ReCaptchaUtil.ReCaptchaSecret.REEMBOLSO_DIGITAL, ManagerFactory.getChannelManager().get(sessionConfig, "8AFF48A46FC1E3844F0212CC0EA60F13", transaction)))
                        {
                            throw new PortalException("Captcha inválida, tente novamente.");
                        }
                    }
                    catch (UnexpectedException e)
                    {
                        throw new PortalException("Não foi possível validar o reCAPTCHA, tente novamente em alguns instantes.", e);
                    }
                }

                //Cria o tipo do usuário em tempo de execução, em seguida utilizando polimorfismo chama a validação dos dados de entrada
                perfilUser = createUserPerfil((String)getParameter("perfil", String.class));

                // Runs the profile-specific checks on the submitted parameters before any session
                // is touched. A PortalException thrown here goes through the same failure path.
                perfilUser.validateUser();

                //Zerar o usuário lumis que está associado a sessão
                HttpServletRequestWrapper httpRequest = ((HttpServletRequestWrapper)douiContext.getRequest());
                // Invalidating and then creating a new session keeps attributes from an earlier
                // session out of the new login. The user code is also cleared from the
                // application-scope portlet session.
                httpRequest.getSession().invalidate();
                httpRequest.getSession(true);
                douiContext.getRequest().getPortletSession().setAttribute(AbstractUser.USER_CODE_PORTLET_ATTRIBUTE_NAME, null, PortletSession.APPLICATION_SCOPE);

                //chamar processAction padrão
                super.processAction();

                HttpSession session = ((HttpServletRequest)douiContext.getRequest()).getSession();
                // Reads the code parameter after the inherited action has run and stores it in the
                // new HTTP session.
                session.setAttribute("saude.reembolsodigital.codigobeneficiario", parameters.get("code").toString());

                processActionLogin(perfilUser);
            }
            catch (PortalException e)
            {
                // Ends any partial portal login before the error is passed on. Only the message is
                // kept in the exception rethrown below.
                loginFail();

                //Tratar Mensagem amigável para o Portal de Serviços
                String message = e.getMessage();
                if(e instanceof WebServiceFaultNotHandledException)
                {
                    WebServiceFaultNotHandledException exception = (WebServiceFaultNotHandledException) e;
                    // For unhandled web-service faults, the reason of the first fault replaces the
                    // generic exception message.
                    message = exception.getFaults().get(0).getReason();
                }

                throw new PortalException(message);
            }
            catch (ParseException e)
            {
                // ParseException bypasses loginFail and is only converted to a PortalException.
                throw new PortalException(e.getMessage());
            }
        }
        else if (actionType.equals(ACTION_LOGOUT))
        {
            // Logout ignores the form parameters and depends only on the current sessionConfig.
            processActionLogout();
        }
        
        // Adiciona a resposta padrão
        addDefaultResponse();
    }

    //Cria um obj conforme o perfil enviado
    private AbstractUser createUserPerfil(String perfil) throws PortalException
    {
        try
        {
            // Derives a nested class name from the profile. For example, "prestador" becomes
            // saude.service.common.user.Perfis$Prestador. An empty or null perfil throws inside
            // this try.
            String userClassName = "saude.service.common.user.Perfis$" + perfil.substring(0, 1).toUpperCase() + perfil.substring(1);

            Class<?> cl = Class.forName(userClassName);
            // The profile class must expose a public constructor taking a Perfis and a Map. It
            // receives a new Perfis and the handler's parameters map.
            Constructor<?> co = cl.getConstructor(Perfis.class, Map.class);

            return (AbstractUser)co.newInstance(new Perfis(), parameters);
        }
        catch (Exception e)
        {
            // Every failure, whether an unknown class, a missing constructor or an error in the
            // constructor, is reported as a profile that is not implemented.
            throw new PortalException("Perfil não Implementado", e);
        }
    }

    private void processActionLogin(AbstractUser perfilUser) throws PortalException, ParseException
    {
        // These request attributes must all be set by the inherited action that ran earlier. A
        // missing one makes toString throw.
        perfilUser.setEmail(douiContext.getRequest().getAttribute("email").toString());
        perfilUser.setNome(douiContext.getRequest().getAttribute("nome").toString());
        perfilUser.setUserId(douiContext.getRequest().getAttribute("codUsuarioExterno").toString());
        perfilUser.setPermissionsXmlString(douiContext.getRequest().getAttribute("codPermissao").toString());
        // The service instance's channel serves both as the root channel whose groups are synced
        // and as the redirect target.
        String channelId = douiContext.getRequest().getServiceInstanceConfig().getChannelId();
        String imgTelefone = douiContext.getRequest().getAttribute("imgTelefone").toString();
        String lumUserId = null;

        // Profile session properties are written before the portal user exists, so they are in
        // place even if the login fails later.
        setSessionProperties(perfilUser);

        // lumUserId starts as null. createOrUpdateUser returns the id of the existing or the newly
        // created portal user.
        lumUserId = createOrUpdateUser(perfilUser, channelId, lumUserId);
        
        loginUser(lumUserId);
        
        // toString never returns null here, so in practice this only skips an empty phone value.
        if (imgTelefone != null && !"".equals(imgTelefone)){
        		CookieUtil.setCookie(douiContext.getRequest(), douiContext.getResponse(), "tel", imgTelefone);
        }
		
        // Runs after loginUser, so the new sessionConfig is passed. A failure here is logged and
        // does not stop the login.
        addExtraPermissions(perfilUser);

        redirectToUserHomePage(channelId);
    }

	private void addExtraPermissions(AbstractUser perfilUser) throws PortalException {
		//Checa se existem permissoes extras para o usuario e as inclui no perfilUser
		SessionConfig systemSessionConfig = ManagerFactory.getAuthenticationManager().impersonate("00000000D00000000000000000000005");
		try {
			try (ITransaction newTransaction = PortalTransactionFactory.createTransaction(false)) {
				newTransaction.begin();
				perfilUser.addPermissions(douiContext, newTransaction, sessionConfig, systemSessionConfig);
				newTransaction.commit();
			}
		} catch (Exception e) {
			//Um erro aqui não deve impedir o login; o erro é registrado no log e as permissões extras não são concedidas
			logger.error("Erro ao obter permissões adicionais. Permissões não serão concedidas.", e);
			return;
		} finally {
			ManagerFactory.getAuthenticationManager().endImpersonation(systemSessionConfig);
		}
	}

    protected String createOrUpdateUser(AbstractUser perfilUser, String channelId, String lumUserId) throws PortalException
    {
        SessionConfig systemSessionConfig = null;

        // The transaction is created before the impersonation starts, and the finally blocks below
        // dispose of it and end the impersonation in reverse order.
        ITransaction newTransaction = PortalTransactionFactory.createTransaction(false);
        systemSessionConfig = ManagerFactory.getAuthenticationManager().impersonate("00000000D00000000000000000000005");

        try
        {
            newTransaction.begin();

            try
            {
                try
                {
                    // updateUser throws PortalObjectNotFoundException for an unknown login, and
                    // that switches to creating the user.
                    lumUserId = updateUser(systemSessionConfig, perfilUser, newTransaction);
                }
                catch (PortalObjectNotFoundException e)
                {
                    lumUserId = createUser(systemSessionConfig, perfilUser, newTransaction);
                }
                // The user record is committed before group membership is synced.
                // updateUserPermissions fetches PortalTransactionFactory.getCurrentTransaction()
                // and does not use newTransaction.
                newTransaction.commit();
                updateUserPermissions(systemSessionConfig, perfilUser, lumUserId, channelId);
            }
            catch (PortalException e)
            {
                newTransaction.rollback();
                throw e;
            }
            finally
            {
                newTransaction.dispose();
            }
        }
        finally
        {
            ManagerFactory.getAuthenticationManager().endImpersonation(systemSessionConfig);
        }

        return lumUserId;
    }

    private void redirectToUserHomePage(String channelId) throws PortalException
    {
        // If the lumRequestedPage cookie is present, the user goes to the context's main.jsp.
        // Otherwise the user goes to the URL of the login channel.
        if (douiContext.getRequest().getCookie("lumRequestedPage")!= null)
        {
            try
            {
                douiContext.getActionResponse().sendRedirect(douiContext.getActionRequest().getContextPath() + "/" + "main.jsp");
            }
            catch (IOException e)
            {
                throw new PortalException(e.getMessage(), e);
            }
        }
        else
        {
            ServiceContainerUrl serviceContainerUrl = new ServiceContainerUrl(0);

            serviceContainerUrl.setChannelId(channelId);

            try
            {
                douiContext.getActionResponse().sendRedirect(serviceContainerUrl.toString());
            }
            catch (IOException e)
            {
                throw new PortalException(e.getMessage());
            }
        }
    }

    protected void loginUser(String lumUserId) throws PortalException
    {
        // Replaces the handler's sessionConfig with the new login session. addExtraPermissions and
        // later calls rely on that replacement.
        sessionConfig = ManagerFactory.getAuthenticationManager().loginUser(lumUserId, transaction);
        
        InterfaceHeaderCacheManager interfaceHeaderCacheManager = new InterfaceHeaderCacheManager();
        // Drops any header cached under the new session id so the header is built again for this
        // user.
        interfaceHeaderCacheManager.clearCacheBySessionId(sessionConfig.getUserSessionId());

        if (sessionConfig != null)
        {
            // Writes the portal's user cookies to the response for the new session.
            CookieUtil.addLumisUserCookies(douiContext.getRequest(), douiContext.getResponse());
        }
        else
        {
            throw new PortalException("STR_ERROR_MSG", getResource());
        }
    }

    //Inclui propriedades que serão utilizadas em tela, no session do usuário conforme seu perfil
    protected void setSessionProperties(AbstractUser perfilUser)
    {
        Enumeration attributesNames = douiContext.getRequest().getPortletSession().getAttributeNames();

        while(attributesNames.hasMoreElements())
        {
            String attributesName = attributesNames.nextElement().toString();

            if("saude.".contains(attributesName))
            {
                douiContext.getRequest().getPortletSession().removeAttribute(attributesName, 0);
            }
        }

        // Copies each profile session property into the application-scope portlet session. An
        // existing attribute with the same name is overwritten.
        HashMap<String, Object> sessionConfigs = perfilUser.getSessionProperties();
        Set<String> keySetSessionsName = sessionConfigs.keySet();

        for (String name:keySetSessionsName)
        {
            douiContext.getRequest().getPortletSession().setAttribute(name, sessionConfigs.get(name), PortletSession.APPLICATION_SCOPE);
        }
    }

    //Realiza o logout 
    private void processActionLogout() throws PortalException 
    {
        try
        {
        		InterfaceHeaderCacheManager interfaceHeaderCacheManager = new InterfaceHeaderCacheManager();
        		// The cached header is removed while sessionConfig still holds the user's session
        		// id, before logoutUser ends that session.
        		interfaceHeaderCacheManager.clearCacheBySessionId(sessionConfig.getUserSessionId());
        	
            //Obtém o id da instância de serviço
            String serviceInstanceId = douiContext.getRequest().getServiceInstanceConfig().getId();

            //Logout
            ManagerFactory.getAuthenticationManager().logoutUser(sessionConfig, transaction);
            CookieUtil.deleteLumisStandardCookies(douiContext.getRequest(), douiContext.getResponse());
            CookieUtil.deleteCookie(douiContext.getRequest(), douiContext.getResponse(), AbstractUser.USER_WEB_SERVICE_URL_REPLACEMENT);
            // Cookies are deleted and the portlet session is invalidated after the portal logout.
            // The service instance id was read beforehand for the redirect.
            douiContext.getRequest().getPortletSession().invalidate();

            //Redirect para Login da SI
            ServiceInstanceManager serviceInstanceManager = new ServiceInstanceManager();
            // The redirect target is the logout URL that ServiceInstanceManager gives for this
            // service instance.
            douiContext.getActionResponse().sendRedirect(serviceInstanceManager.getServiceInstanceLogoutURL(serviceInstanceId));
        }
        catch (PortalException e)
        {
            // PortalExceptions pass through unchanged. Any other exception, such as an IOException
            // from the redirect, is wrapped in UnexpectedException.
            throw e;
        }
        catch (Exception e)
        {
            throw new UnexpectedException(e);
        }
    }
    
    private String updateUser(SessionConfig systemSessionConfig, AbstractUser perfilUser, ITransaction newTransaction) throws PortalException
    {
        // The profile's userId is the portal login. This lookup must throw
        // PortalObjectNotFoundException for an unknown login so that createOrUpdateUser falls back
        // to createUser.
        String lumUserId = ManagerFactory.getUserManager().getUserIdByLogin(systemSessionConfig, perfilUser.getUserId(), newTransaction);
        UserConfig lumUser = ManagerFactory.getUserManager().get(systemSessionConfig, lumUserId, newTransaction);
        String nomeLumis = lumUser.getFirstName();
        boolean updateUser = false;
        // Only a non-empty value that differs from the stored one overwrites it. The update call
        // runs only when at least one field changed.
        if(!perfilUser.getNome().equals("") && !perfilUser.getNome().equals(nomeLumis)) {
            lumUser.setFirstName(perfilUser.getNome());
            updateUser = true;
        }
        if(!perfilUser.getEmail().equals("") && !perfilUser.getEmail().equals(lumUser.getEmail())) {
            lumUser.setEmail(perfilUser.getEmail());
            updateUser = true;
        }
        
        if(updateUser) {
            ManagerFactory.getUserManager().update(systemSessionConfig, lumUser, newTransaction);
        }
        
        return lumUserId;
    }
    
    private String createUser(SessionConfig systemSessionConfig, AbstractUser perfilUser, ITransaction newTransaction) throws PortalException
    {
        // New users get the external user id as login, the profile origin and multi-session
        // enabled. The password is set to the first seven characters of a newly generated GUID.
        UserConfig newLumUser = new UserConfig();
        
        newLumUser.setFirstName(perfilUser.getNome());
        
        if(perfilUser.getEmail() != null)
        {
            newLumUser.setEmail(perfilUser.getEmail());
        }
        
        newLumUser.setLogin(perfilUser.getUserId());
        newLumUser.setOrigin(AbstractUser.USER_ORIGIN);
        newLumUser.setMultiSession(true);
        newLumUser.setPassword(PortalUtil.generateNewGuid().substring(0, 7));
        
        return ManagerFactory.getUserManager().add(systemSessionConfig, newLumUser, newTransaction);
       
    }
    
    private void updateUserPermissions(SessionConfig systemSessionConfig, AbstractUser perfilUser, String lumUserId, String perfilRootChannelId) throws PortalException
    {    
            ITransaction newTransaction = PortalTransactionFactory.getCurrentTransaction();
            Collection<String> codPermissoes = new ArrayList<String>();
            // Permission codes become group aliases by adding the channel's local group prefix and
            // a dot. For example, prefix "p" and permission "X" give the alias "p.X".
            String perfilRootChanellocalGroupPrefix = ManagerFactory.getChannelManager().get(systemSessionConfig, perfilRootChannelId, newTransaction).getLocalGroupPrefix()+".";
            
            if(perfilUser.getPermissions() != null)
            {
            	for(String permission : perfilUser.getPermissions())
            		codPermissoes.add(perfilRootChanellocalGroupPrefix + permission);
            }
            
            //Revincular o usuário conforme o perfil de acesso dentro do site root
            IGroupManager groupManager = ManagerFactory.getGroupManager();
            
            Collection<String> userIntendedGroupIds = new ArrayList<String>();
            Collection<GroupConfig> perfilRootChannelGroupConfigs = groupManager.getByChannelId(systemSessionConfig, perfilRootChannelId, newTransaction);
            // The user's current groups are compared below only against the groups of this
            // channel.
            Collection<String> userCurrentGroupsIds = groupManager.getMemberGroups(systemSessionConfig, lumUserId, true, newTransaction);
            
            //Prepara mapa para acesso pelo nome dos grupos
            HashMap<String,String> groupAliasToIdMap = new HashMap<String, String>(perfilRootChannelGroupConfigs.size());
            // Maps each channel group alias to its group id so that the permission aliases can be
            // resolved.
            for (GroupConfig groupConfig : perfilRootChannelGroupConfigs) {
                groupAliasToIdMap.put(groupConfig.getAlias(), groupConfig.getId());
            }
            
            // Verifica quais IDs de grupo correspondem as permissões que o usuário tem acesso
            for (String codPermissaoUser : codPermissoes) 
            {
            	// Permissions without a matching group are only logged and grant nothing.
            	String permissionGroupId = groupAliasToIdMap.get(codPermissaoUser);
                if (permissionGroupId != null) {
                	userIntendedGroupIds.add(permissionGroupId);
                } else {
                    logger.debug("Nao encontrado grupo com o Alias: '" + codPermissaoUser + "'.'");
                }
            }
            
            //A ideia é consignar o que o usuário pode ver nos grupos do portal, movendo os membros de acordo com a rotina abaixo:
            Set<String> groupAliases = groupAliasToIdMap.keySet();
            // Reconciles membership one group of this channel at a time. For example, a user in A
            // who should be in B is removed from A and added to B, while a user already in B is
            // left alone. Groups outside the channel are never touched.
            for (String groupAlias : groupAliases)
            {
            	String groupId = groupAliasToIdMap.get(groupAlias);

            	//Se o que o usuário possui hoje não é mais o que ele deve ter
            	boolean userHasPermission = userCurrentGroupsIds.contains(groupId);
            	boolean userShouldHavePermission = userIntendedGroupIds.contains(groupId); 
                if (userHasPermission && !userShouldHavePermission) 
                {
                    groupManager.deleteMember(systemSessionConfig, groupId, lumUserId, newTransaction);
                } 
                //Se o usuário não possui o que ele deve ter
                else if (!userHasPermission && userShouldHavePermission) 
                {
                    PrincipalConfig groupPrincipal = null;
                    try
                    {
                    	// The group's principal is loaded before the user is added. A missing
                    	// principal is logged and rethrown, which makes the login fail.
                    	groupPrincipal = ManagerFactory.getPrincipalManager().get(systemSessionConfig, groupId, newTransaction);
                    	groupManager.addMember(systemSessionConfig, groupPrincipal.getId(), lumUserId, newTransaction);
                    }
                    catch (PortalObjectNotFoundException e)
                    {
                    	logger.debug("Erro na inclusao do usuario ao Grupo: '" + groupId + "'");
                    	throw e;
                    }
                }
            }
    }
    
    private void loginFail() throws PortalException
    {
    	// Skips the logout when the current session already belongs to the principal that is
    	// impersonated below as the anonymous user.
    	if(!"00000000D00000000000000000000002".equals(SessionConfig.getCurrentSessionConfig().getUserId()))
    	{
    		ITransaction transactionLogout = null;
    		ITransaction transactionImpersonate = null;
    		try 
    		{
    			// The logout runs in its own transaction, committed separately from the request's
    			// transaction. The finally block disposes of the logout and impersonation
    			// transactions whether or not they were created or committed.
    			transactionLogout = PortalTransactionFactory.createTransaction(false);
    			transactionLogout.begin();
    			
    			ManagerFactory.getAuthenticationManager().logoutUser(sessionConfig, transactionLogout);
    			CookieUtil.deleteLumisStandardCookies(douiContext.getRequest(), douiContext.getResponse());
    			CookieUtil.deleteCookie(douiContext.getRequest(), douiContext.getResponse(), AbstractUser.USER_WEB_SERVICE_URL_REPLACEMENT);
    			douiContext.getRequest().getPortletSession().invalidate();
    			
    			transactionLogout.commit();
    			
    			//Se após o logout não houver sessão corrente, assume o usuário anônimo em uma transação própria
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
    				transactionLogout.dispose();
    			if(transactionImpersonate != null)
    				transactionImpersonate.dispose();
    		}
    	}
    }
    
    protected void setSessionToRedirectWebServiceUrl(String userLogin) throws PortalException {
		try{
			// Rewrites the login before the lookup. For example, "segurado:ABCDEFGHIJ" becomes
			// "segurado:DEFGH" through substring(3, 8), while "prestador:123" stays the same. Any
			// parts after the second are dropped.
			String preparedUserLogin = userLogin;
	        if (logger.isDebugEnabled()) {
	        	logger.debug("userLogin: " + userLogin);
	        }
	        
	        if (preparedUserLogin!=null) {
	        	String[] temp = preparedUserLogin.split(":");
	        	if (SEGURADO.equals(temp[0])) {
	        		temp[1] = temp[1].substring(3, 8);
	        	}
	        	preparedUserLogin = temp[0]+":"+temp[1];
	        }
	        
	        if (logger.isDebugEnabled()) {
	        	logger.debug("preparedUserLogin: " + preparedUserLogin);
	        }

	        // Uses the JDBC connection of the handler's transaction. Only the statement and the
	        // result set are closed here; the connection is left to the transaction.
	        ITransactionJdbc daoTransactionJdbc = (ITransactionJdbc)transaction;
	        
	        @SuppressWarnings("deprecation")
			Connection connection = daoTransactionJdbc.getConnection();
	        
			// A login with an enabled row gets the flag set to "true" in a cookie and in a request
			// attribute. Otherwise both are removed. Only the first row is checked.
			PreparedStatement statement = connection.prepareStatement("SELECT COD_REDIRECT FROM SASSDE_REDIRECTURLBYUSER WHERE COD_LOGIN = ? AND IDC_HABILITADO=1");
			try {
				statement.setString(1, preparedUserLogin);
				ResultSet rs = statement.executeQuery();
				try {
					if (rs.next()) {
						if (logger.isDebugEnabled()) {
							logger.debug("flag "+AbstractUser.USER_WEB_SERVICE_URL_REPLACEMENT+" incluida na sessao/cookie do usuario");
						}
						CookieUtil.setCookie(douiContext.getRequest(), douiContext.getResponse(), AbstractUser.USER_WEB_SERVICE_URL_REPLACEMENT, "true");
						douiContext.getRequest().setAttribute(AbstractUser.USER_WEB_SERVICE_URL_REPLACEMENT, "true");
					}
					else {
						if (logger.isDebugEnabled()) {
							logger.debug("usuario nao exite na lista de redirect, flag "+AbstractUser.USER_WEB_SERVICE_URL_REPLACEMENT+" nao incluida");
						}
						CookieUtil.deleteCookie(douiContext.getRequest(), douiContext.getResponse(), AbstractUser.USER_WEB_SERVICE_URL_REPLACEMENT);
						douiContext.getRequest().removeAttribute(AbstractUser.USER_WEB_SERVICE_URL_REPLACEMENT);
					}
				}
				finally {
					rs.close();
				}
			}
			finally {
				statement.close();
			}
		}
		catch(PortalException e)
		{
			throw e;
		}
		catch(Exception e)
		{
			// Any exception other than a PortalException, such as an SQLException, is wrapped in
			// UnexpectedException.
			throw new UnexpectedException(e);
		}
	}
}
