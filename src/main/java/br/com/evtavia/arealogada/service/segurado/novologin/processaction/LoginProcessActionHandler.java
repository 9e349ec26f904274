/*
 * Handles login and logout for the insured area, choosing one by the action node's actionType
 * attribute. Login checks the reCAPTCHA, then probes the authentication web service with HTTP
 * credentials. On success it renews the HTTP session, fetches the insured's profile XML, finds or
 * creates the matching portal user, signs them in, and may redirect to the channel home. Each
 * failed attempt raises a session counter that requests the captcha from the third failure on.
 * Logout signs the user out, clears cookies and the portlet session, and redirects to the login
 * interface.
 */
package br.com.evtavia.arealogada.service.segurado.novologin.processaction;

import br.com.evtavia.arealogada.webservice.manager.WebServiceManagerDefinition;
import br.com.evtavia.arealogada.webservice.manager.WebServiceManagerFactory;

import java.io.IOException;
import java.net.URI;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Locale;
import java.util.Map;

import javax.portlet.PortletSession;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpSession;

import lumis.doui.processaction.ProcessActionHandler;
import lumis.doui.table.TableSource;
import lumis.portal.PortalException;
import lumis.portal.PortalObjectNotFoundException;
import lumis.portal.UnexpectedException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.channel.ChannelConfig;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.page.link.PageLinkConfig;
import lumis.portal.principal.PrincipalConfig;
import lumis.portal.servicecontainer.ServiceContainerUrl;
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
import org.apache.log4j.Logger;
import org.w3c.dom.Document;

import evtavia.util.ReCaptchaUtil;

public class LoginProcessActionHandler extends ProcessActionHandler<TableSource> {
    public static final String ACTION_LOGIN = "lum_actionLogin";
    public static final String ACTION_LOGOUT = "lum_actionLogout";
    /**
     * Portlet-session key holding the count of failed logins. Success resets it to 0.
     */
    private static final String LOGIN_TRYS = "alog_loginTrys";
    
    /**
     * Short id of the group that logged-in insured users are added to. If the lookup yields null,
     * every membership step is skipped.
     */
    public static final String GRUPO_SEGURADOS = "arealogada.segurados";

    private Logger logger = Logger.getLogger("lumis");
    
    public LoginProcessActionHandler() {
        super();
    }

    public void processAction() throws PortalException {
        String actionType = XmlUtil.readAttributeString("actionType", this.processActionNode);

        // Any other actionType runs neither branch but still gets the default response.
        if (actionType.equals(ACTION_LOGIN)) {
            processLoginAction();
        } else if (actionType.equals(ACTION_LOGOUT)) {
            processLogoutAction();
        }

        addDefaultResponse();
    }



	private void processLoginAction() throws PortalException {
		try {
			// The channel is passed to the captcha check. An UnexpectedException from the lookup
			// or the check becomes a retry-later message, and a false result throws the
			// invalid-captcha error.
			ChannelConfig channel = ManagerFactory.getChannelManager().get(sessionConfig,
					"8A488A383D991E3F013D991F6D2E015C", transaction);
			if (!ReCaptchaUtil.validarReCaptcha2(
					getParameter("g-recaptcha-response", String.class), ReCaptchaUtil.ReCaptchaSecret.AREA_LOGADA, channel)) {
				throw new PortalException("Captcha inválida, tente novamente.");
			}
		} catch (UnexpectedException e) {
			throw new PortalException("Não foi possível validar o reCAPTCHA, tente novamente em alguns instantes.", e);
		}
		try {
			String userName = getParameter("cpfCnpj", String.class);
			// Keeps only digits, so "123.456.789-01" becomes "12345678901". A null login stays
			// null and is passed on as is.
			if (userName != null)
				userName = userName.replaceAll("[^0-9]", "");

			String password = getParameter("senha", String.class);

			// Chamar webservice
			if (doLoginWebService(userName, password)) {
				// Drops the current HTTP session and opens a new one before any login data is
				// stored, so attributes from before the login are not carried into the signed-in
				// session.
				HttpServletRequestWrapper wrapper = (HttpServletRequestWrapper) douiContext.getRequest();
				HttpSession condicaoGeral = wrapper.getSession();
				condicaoGeral.invalidate();
				wrapper.getSession(true);
				douiContext.getRequest().getPortletSession().setAttribute("arealogada.login", userName, PortletSession.APPLICATION_SCOPE);
				// Login and password are set under application scope before the authentication
				// manager is obtained from this same request.
				douiContext.getRequest().getPortletSession().setAttribute("arealogada.password", password, PortletSession.APPLICATION_SCOPE);

				
				String resultWsLogin = WebServiceManagerFactory.getAutenticacaoManager(douiContext.getRequest()).login();
				Document document = null;
				document = XmlUtil.getDocument(resultWsLogin);

				// The profile fields are read from the XML returned by the authentication web
				// service, under ServiceReturn/ResultData/msgRetorno/SEGURADO.
				String cpfCnpj = XmlUtil.getTextContent(XmlUtil
						.selectSingleNode("ServiceReturn/ResultData/msgRetorno/SEGURADO/CPF_CNPJ_SEGURADO", document));
				String nome = XmlUtil.getTextContent(
						XmlUtil.selectSingleNode("ServiceReturn/ResultData/msgRetorno/SEGURADO/NME_SEGURADO", document));
				String emailSegurado = XmlUtil
						.getTextContent(XmlUtil.selectSingleNode("ServiceReturn/ResultData/msgRetorno/SEGURADO/DSC_EMAIL_SEGDO", document));

				String deslogar = XmlUtil
						.getTextContent(XmlUtil.selectSingleNode("ServiceReturn/ResultData/msgRetorno/SEGURADO/DESLOGAR", document));

				String userId = getOrCreateUser(userName,password,nome,emailSegurado);
				// This local SessionConfig hides the handler's field. A null user id is treated
				// like a wrong password and counts as a failed attempt.
				SessionConfig sessionConfig = ManagerFactory.getAuthenticationManager().loginUser(userId, transaction);
				if (sessionConfig.getUserId() == null) {
					responseLoginError();
					return;
				}
            
				String dtNasc = XmlUtil
						.getTextContent(XmlUtil.selectSingleNode("ServiceReturn/ResultData/msgRetorno/SEGURADO/DAT_NASC_SEGDO", document));

				if(dtNasc != null){
					setRequestAttributeData(dtNasc);
				}

				// A DESLOGAR value of "S", in any case, aborts with the no-policy message. This
				// check comes after loginUser has already run.
				if ("S".equalsIgnoreCase(deslogar)) {
					throw new PortalException("STR_ERROR_MSG_SEM_APOLICE", getResource());
				}
				// This is the value that MinhaApoliceServiceInterface writes into its cpfCnpj
				// element.
				douiContext.getRequest().getPortletSession().setAttribute("arealogada.CpfCnpj", cpfCnpj,PortletSession.APPLICATION_SCOPE);

				CookieUtil.addLumisUserCookies(douiContext.getRequest(), douiContext.getResponse());

				boolean isLoginPage = isLoginPage(sessionConfig);

				douiContext.getRequest().getPortletSession().setAttribute(LOGIN_TRYS, Integer.valueOf(0));

				// The redirect to the channel home happens only when the current page has a login
				// page link. Otherwise the response stays on the current page.
				if (isLoginPage) {
					String channelId = douiContext.getRequest().getServiceInstanceConfig().getChannelId();
					redirectToUserHomePage(channelId);
				}
			} else {
				responseLoginError();
			}
		}
		catch (PortalException e) {
			// A PortalException, such as the captcha or no-policy error, is rethrown unchanged so
			// its message reaches the user. Any other exception is wrapped as
			// STR_WEBSERVICE_ERROR.
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("STR_WEBSERVICE_ERROR", getResource(), e);
		}
	}

	/**
	 * Returns true at the first link of type 0 among the current page's page links, and false when
	 * no such link exists.
	 */
	private boolean isLoginPage(SessionConfig sessionConfig) throws PortalException {
        Collection<String> pageLinkIds = ManagerFactory.getPageLinkManager().getByPageId(
            sessionConfig, 
            this.douiContext.getRequest().getPageConfig().getId(), 
            transaction
        );

        for (String pageLinkId : pageLinkIds) {
            PageLinkConfig pageLinkConfig = ManagerFactory.getPageLinkManager().get(sessionConfig, pageLinkId, transaction);

            // tipo 0: link de página de login
            if (pageLinkConfig.getType() == 0) {
                return true;
            }
        }

        return false;
    }

	/**
	 * Método para trabalhar com a data de nascimento do usuário
	 */
	private void setRequestAttributeData(String dtNasc) {
		// faz parse da data recebida do web service
		SimpleDateFormat dataFormatada = new SimpleDateFormat("dd/MM/yyyy");
		try {
			// The parse only validates; the original string is what gets stored. SimpleDateFormat
			// is lenient by default and need not consume the whole text, so "31/02/2000" and
			// "01/02/2000x" both pass.
			dataFormatada.parse(dtNasc);
			douiContext.getRequest().getPortletSession().setAttribute("dataNascimentoSegurado", dtNasc, PortletSession.APPLICATION_SCOPE);
		} catch (ParseException e) {
			logger.info("LoginAreaLogada - Erro ao fazer parse na data de nascimento do usuário.");
		}
	}

	/**
	 * Takes one of three paths. If a user with this login exists, it ensures group membership
	 * under the current session. Otherwise, in an admin-impersonated transaction, it reuses a user
	 * whose login equals the email and rewrites its login, password, email and name. Failing that,
	 * it creates a new user. Returns the resulting user id.
	 */
	private String getOrCreateUser(String userName, String password,String nome,String email) throws PortalException {
		String userId = null;

		PrincipalConfig grupoSegurado = ManagerFactory.getPrincipalManager().getByShortId(
				sessionConfig, GRUPO_SEGURADOS, transaction);

		try {
			userId = ManagerFactory.getUserManager().getUserIdByLogin(
					sessionConfig, userName, transaction);
			checkMembershipAndAdd(userId, grupoSegurado);
		} catch (PortalObjectNotFoundException e) {
			//Não encontrou o usuário
			
			SessionConfig adminConfig = ManagerFactory.getAuthenticationManager().impersonate("00000000D00000000000000000000005");
			// This local transaction hides the handler's field. It is committed only if no
			// exception occurs, and the finally block always disposes it and ends the
			// impersonation.
			ITransaction transaction = PortalTransactionFactory.createTransaction();
			try {
				transaction.begin();
				
				try {
					//Verifica se o email já não está cadastrado com outro usuário.
					
					userId = ManagerFactory.getUserManager().getUserIdByLogin(
							adminConfig,
							email, transaction);
					
					UserConfig userConfig = ManagerFactory.getUserManager().get(
							adminConfig, userId, transaction);
					userConfig.setEmail(email);
					userConfig.setLogin(userName);
					userConfig.setPassword(password);
					// Trims surrounding spaces from the name; a null name is stored as null.
					userConfig.setFirstName(nome!=null?nome.trim():nome);

					ManagerFactory.getUserManager().update(
							adminConfig, userConfig,
							transaction);
					
					checkMembershipAndAdd(adminConfig, userConfig.getId(), grupoSegurado, transaction);
					
				} catch (PortalObjectNotFoundException e1) {
				
					UserConfig userConfig = new UserConfig();
					userConfig.setEmail(email);
					userConfig.setLogin(userName);
					userConfig.setPassword(password);
					userConfig.setFirstName(nome!=null?nome.trim():nome);

					ManagerFactory.getUserManager().add(adminConfig, userConfig, transaction);
					// The id is read after add, which fills it in on the UserConfig.
					userId = userConfig.getId();

					if(grupoSegurado != null){
						// adiciona o usuário da área logada ao grupo 'arealogada.segurados'
						ManagerFactory.getGroupManager().addMember(adminConfig, grupoSegurado.getId(), userId, transaction);
					}
				}
				transaction.commit();
			}
			finally{
			
				transaction.dispose();
				ManagerFactory.getAuthenticationManager().endImpersonation(adminConfig);
			}		
		}
		return userId;
	}

	/**
	 * The membership check runs under the handler's session and transaction. The add runs in a
	 * separate admin-impersonated transaction that commits on its own.
	 */
	private void checkMembershipAndAdd(String userId, PrincipalConfig grupoSegurado) throws PortalException {
		
		if (grupoSegurado != null) {
			if (!ManagerFactory.getGroupManager().isMember(sessionConfig, grupoSegurado.getId(), userId, transaction)) {
				
				SessionConfig adminConfig = ManagerFactory.getAuthenticationManager().impersonate("00000000D00000000000000000000005");
				ITransaction newTransaction = PortalTransactionFactory.createTransaction();
				try {
					newTransaction.begin();
					ManagerFactory.getGroupManager().addMember(adminConfig, grupoSegurado.getId(), userId, newTransaction);
					newTransaction.commit();
				}finally {
					newTransaction.dispose();
					ManagerFactory.getAuthenticationManager().endImpersonation(adminConfig);
				}
			}
		}
	}

	/**
	 * Both the check and the add use the caller's admin session and transaction, so the change
	 * lasts only if the caller commits.
	 */
	private static void checkMembershipAndAdd(SessionConfig adminConfig, String userId, PrincipalConfig grupoSegurado, ITransaction transaction) throws PortalException {
		
		if (grupoSegurado != null) {
			if (!ManagerFactory.getGroupManager().isMember(adminConfig, grupoSegurado.getId(), userId, transaction)) {
				ManagerFactory.getGroupManager().addMember(adminConfig, grupoSegurado.getId(), userId, transaction);
			}
		}
	}


	private void responseLoginError() {
        // A missing counter is treated as 0. For example, a stored 2 becomes 3, which switches on
        // exibeCaptcha; the first failure goes from 0 to 1.
        Integer trys = (Integer)douiContext.getRequest().getPortletSession().getAttribute(LOGIN_TRYS);

        if (trys == null) {
            trys = Integer.valueOf(0);
        }

        /** Incrementa tentativas de login */
        douiContext.getRequest().getPortletSession().setAttribute(LOGIN_TRYS, ++trys);
        
        Map<String, String[]> parameters = this.douiContext.getRequest().getParameterMap();
        if (trys >= 3) {
            String[] param = {"true"};
            parameters.put("exibeCaptcha", param);
        }
        
        // Copying the request parameters into the render parameters lets the form be shown again
        // with what was typed, plus the doui_error message.
        this.douiContext.getActionResponse().setRenderParameters(parameters);
        this.douiContext.getActionResponse().setRenderParameter("doui_error", "Senha incorreta, tente novamente.");
    }

    /**
     * Sends a GET to the services location plus "/AutenticacaoService" with preemptive
     * credentials. Those credentials are registered only for the URI's host, port 80, realm
     * "Default".
     */
    private boolean doLoginWebService(String userName, String password) {
        boolean result = false;
        try {
            WebServiceManagerDefinition wsDef = new WebServiceManagerDefinition();
            HttpMethod method;
            URI uri = new URI(wsDef.getwsdlLocationServices() + "/AutenticacaoService");
            HttpClient httpClient = new HttpClient();

            httpClient.getParams().setAuthenticationPreemptive(true);
            Credentials defaultcreds = new UsernamePasswordCredentials(userName, password);
            httpClient.getState().setCredentials(new AuthScope(uri.getHost(), 80, "Default"), defaultcreds);
            method = new GetMethod(uri.toString());

            Integer httpStatus = 0;
            httpStatus = httpClient.executeMethod(method);

            // Only status 200 counts as success. Any other status or any exception gives false,
            // and exceptions are logged at info level.
            if (httpStatus == 200) {
                result = true;
            } else {
                result = false;
            }

        } catch (Exception e) {
            logger.info("Falha ao chamar webservice de login: " + e.getMessage());
            result = false;
        }
        return result;
    }

    private void processLogoutAction() throws PortalException {
        try {
        	// The locale is saved before logout so the guest session impersonated afterwards keeps
        	// the user's language.
        	Locale originalSessionConfigLocale=this.sessionConfig.getLocale();
            ManagerFactory.getAuthenticationManager().logoutUser(this.sessionConfig, this.transaction);
            CookieUtil.deleteLumisStandardCookies(douiContext.getRequest(), douiContext.getResponse());
            douiContext.getRequest().getPortletSession().invalidate();
            SessionConfig guestSessionConfig = ManagerFactory.getAuthenticationManager().impersonate("00000000D00000000000000000000002");
            guestSessionConfig.setLocale(originalSessionConfigLocale);

            String url = getServiceInterfaceHyperLink("br.com.evtavia.arealogada.service.segurado.login.login").toString();
            // The redirect target is the login interface hyperlink, prefixed with the request's
            // context path.
            douiContext.getActionResponse().sendRedirect(douiContext.getActionRequest().getContextPath() + "/" + url);
        } catch (PortalException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException(e);
        }
    }

    private void redirectToUserHomePage(String channelId) throws PortalException {
        ServiceContainerUrl serviceContainerUrl = new ServiceContainerUrl(0);
        // The URL points at the given channel id, which is the channel of the current service
        // instance.
        serviceContainerUrl.setChannelId(channelId);
        try {
            douiContext.getActionResponse().sendRedirect(serviceContainerUrl.toString());
        } catch (IOException e) {
            throw new PortalException(e.getMessage());
        }
    }
    
    
}
