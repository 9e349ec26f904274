/*
 * Handles the login and logout process actions, picking one by the actionType attribute of the
 * action's XML node. Login checks the posted credentials, sets user cookies and may redirect to
 * main.jsp. A failed authentication also logs out the current session and clears its cookies
 * before the error is rethrown. Logout ends the session, impersonates a fixed user id with the old
 * locale, expires authentication cookies and redirects to a channel page or to main.jsp.
 */
package evtavia.autenticacao;

import java.util.Collection;
import java.util.Locale;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lumis.doui.processaction.ProcessActionHandler;
import lumis.doui.source.Source;
import lumis.portal.PortalException;
import lumis.portal.UnexpectedException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.manager.ManagerException;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.page.link.PageLinkConfig;
import lumis.portal.serviceinterface.IServiceInterfaceUrl;
import lumis.portal.transaction.PortalTransactionFactory;
import lumis.util.CookieUtil;
import lumis.util.ITransaction;

import nac.service.redirecionador.RedirectionManager;

import evtavia.util.XmlUtil;

public class LoginProcessActionHandler
		extends ProcessActionHandler<Source>
{

	/**
	 * Relative to the portal base folder; its "login" section supplies the LtpaToken cookie domain
	 * used at logout.
	 */
	public static final String AUTENTICACAO_CONFIG_FILE = "nac/autenticacao/autenticacao.config.xml";

	public static final String ACTION_LOGIN = "actionLogin";
	public static final String ACTION_LOGOUT = "actionLogout";

	@Override
	public void processAction() throws PortalException
	{
		String actionType = XmlUtil.readAttributeString( "actionType", this.processActionNode );

		// Any other actionType runs neither branch and only adds the default response.
		if ( actionType.equals( ACTION_LOGIN ) )
		{
			processLoginAction();
		}
		else if ( actionType.equals( ACTION_LOGOUT ) )
		{
			processLogoutAction();
		}
		this.addDefaultResponse();
	}

	protected void processLoginAction() throws PortalException
	{
		try
		{
			String login = (String) getParameter( "login", String.class );
			String password = (String) getParameter( "password", String.class );

			// A request without a login parameter does nothing here and gets the default response
			// without an error.
			if ( login != null )
			{
				this.sessionConfig = this.login( login, password );

				if ( this.sessionConfig != null )
				{
					CookieUtil.addLumisUserCookies( douiContext.getRequest(), douiContext.getResponse() );
					
					boolean isLoginPage = false;
					
					// If any page link of the current page has type 0, the user is sent to the
					// relative URL main.jsp; otherwise no redirect is set.
					Collection<String> pageLinkIds = ManagerFactory.getPageLinkManager().getByPageId(this.sessionConfig, douiContext.getRequest().getPageConfig().getId(), this.transaction);
					
					for (String pageLinkId : pageLinkIds) {
						
						PageLinkConfig pageLinkConfig = ManagerFactory.getPageLinkManager().get(this.sessionConfig, pageLinkId, this.transaction);
						if(pageLinkConfig.getType() == 0) {
							isLoginPage = true;
							break;	
						}
					}
					
					if(isLoginPage)
						douiContext.getActionResponse().sendRedirect("main.jsp");
					
					return;
				}
				// A null session from login becomes an error built with the handler's resource;
				// the PortalException catch below rethrows it unchanged.
				throw new PortalException( "STR_ERROR_MSG", getResource() );
			}
		}
		catch ( AuthenticationFailedException e )
		{
			// This catch has to stay before the PortalException one because the class extends
			// PortalException. Cleanup runs unless the current user is the fixed impersonated id,
			// and this.sessionConfig still holds the session from before the failed login, since
			// that assignment never ran.
			if ( SessionConfig.getCurrentSessionConfig().getUserId() != "00000000D00000000000000000000002" )
			{
				ITransaction transaction = null;
				try
				{
					// A separate transaction, committed here, so the logout does not depend on the
					// handler's own transaction.
					transaction = PortalTransactionFactory.createTransaction( false );
					transaction.begin();
					ManagerFactory.getAuthenticationManager().logoutUser( this.sessionConfig, transaction );
					CookieUtil.deleteLumisStandardCookies( this.douiContext.getRequest(), this.douiContext.getResponse() );

				HttpServletRequest req = (HttpServletRequest) this.douiContext.getRequest();
				HttpServletResponse res = (HttpServletResponse) this.douiContext.getResponse();

				Cookie[] cookies = req.getCookies();

				if ( cookies != null )
				{
					for ( Cookie cookie : cookies )
					{

						if ( cookie.getName().equals( "LtpaToken" ) )
						{
							cookie.setMaxAge( 0 );
							// The domain here is a fixed value, while logout reads it from the
							// config file.
							cookie.setDomain( ".portal.example" );
							cookie.setValue( "" );
							res.addCookie( cookie );
							break;
						}
					}
				}

					this.douiContext.getRequest().getPortletSession().invalidate();
					transaction.commit();

					// If invalidating the session left no current session, the fixed id is
					// impersonated in a second transaction.
					if ( SessionConfig.getCurrentSessionConfig() == null )
					{
						transaction = PortalTransactionFactory.createTransaction( false );
						transaction.begin();
						ManagerFactory.getAuthenticationManager().impersonate(
								"00000000D00000000000000000000002" );
						transaction.commit();
					}
				}
				finally
				{
					if ( transaction != null )
					{
						transaction.dispose();
					}
				}
			}

			throw e;
		}
		catch (PortalException e) {
			throw e;
		}
		catch ( Exception e )
		{
			// Anything that is not a PortalException is wrapped, so the method only throws portal
			// exceptions.
			throw new UnexpectedException( e );
		}
	}
	
	/**
	 * Protected so a subclass can change how credentials are checked; its null result or exception
	 * drives processLoginAction.
	 */
	protected SessionConfig login(String login, String password) throws PortalException, ManagerException {
		return ManagerFactory.getAuthenticationManager().login(login, password, this.transaction);
	}

	protected void processLogoutAction() throws PortalException
	{
		try
		{
			// The locale is saved first because logout discards the session; it is copied onto the
			// impersonated session below.
			Locale originalSessionConfigLocale = this.sessionConfig.getLocale();

			ManagerFactory.getAuthenticationManager().logoutUser( this.sessionConfig, transaction );

			CookieUtil.deleteLumisStandardCookies( this.douiContext.getRequest(), this.douiContext.getResponse() );

			SessionConfig guestSessionConfig = ManagerFactory.getAuthenticationManager().impersonate(
					"00000000D00000000000000000000002");
			
			guestSessionConfig.setLocale(originalSessionConfigLocale);
			
			HttpServletRequest req = (HttpServletRequest) this.douiContext.getRequest();
			HttpServletResponse res = (HttpServletResponse) this.douiContext.getResponse();

			Cookie[] cookies = req.getCookies();

			if ( cookies != null )
			{
				for ( Cookie cookie : cookies )
				{
					/*
					 * LTPAToken
					 */
					if ( cookie.getName().equals( "LtpaToken" ) )
					{
						cookie.setMaxAge( 0 );
						// The domain comes from the cached "login" section, so a missing or
						// invalid config file makes the logout fail here; a cookie is only removed
						// when the domain matches the one it was set with.
						cookie.setDomain( AutenticacaoConfigManager.get(AUTENTICACAO_CONFIG_FILE, "login").getLtpaTokenCookieDomain() );
						cookie.setValue( "" );
						res.addCookie( cookie );
					}
					/*
					 * NACJSESSIONID
					 */
					if (cookie.getName().equals("nacJSESSIONID")) {
						
						cookie.setMaxAge( 0 );
						cookie.setValue( "" );
						res.addCookie( cookie );
					}
				}
			}
			
			this.douiContext.getRequest().getPortletSession().invalidate();

		    // **** Redirect de Logout ****
			String redirectUrl = null;

			String channelId = ManagerFactory.getPageManager().get(sessionConfig, douiContext.getRequest().getServiceInterfaceInstanceConfig().getPageId(), transaction).getChannelId();
			
			
			// Só procura a página de não logado se não houver o cookie lumRequestedPage
			if ( redirectUrl == null && douiContext.getRequest().getCookie("lumRequestedPage") == null)
			{
				// Busca a página do tipo NÃO Logado do canal
				String logadoPageId = new RedirectionManager().getPageIdByChannelId(channelId, RedirectionManager.TIPO.PAGINA_NAO_LOGADO, true);
				
				if (logadoPageId != null) {
					IServiceInterfaceUrl url = this.douiContext.getResponse().createRenderURL();	
					url.setPageId(logadoPageId);
					redirectUrl = url.toString();
				}
			}

			// With lumRequestedPage present, or no page found for the channel, redirectUrl stays
			// null and the user goes to the context path plus /main.jsp.
			if (redirectUrl != null)
			{	
				this.douiContext.getActionResponse().sendRedirect(redirectUrl);
				
			}else {
				
				this.douiContext.getActionResponse().sendRedirect(douiContext.getActionRequest().getContextPath()+ "/main.jsp");
			}
	}
		catch (PortalException e) {
			throw e;
		}
		catch ( Exception e )
		{
			throw new UnexpectedException( e );
		}
	}
}
