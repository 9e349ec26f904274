/*
 * Renders the login interface only for the guest user id or when an "accessError" parameter is
 * present; otherwise it writes an empty body. Before that, it checks a non-guest user's membership
 * in group "naconline.__nac.TrcSenha_AltDadCad" under an impersonated session. A member is logged
 * out: current sessions are ended, the guest id is impersonated, Lumis standard and LtpaToken
 * cookies are expired, and the portlet session is invalidated. The interface then renders as it
 * would for a guest.
 */
package nac.autenticacao;

import java.io.IOException;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lumis.doui.service.DouiServiceInterface;
import lumis.portal.PortalException;
import lumis.portal.PortalObjectNotFoundException;
import lumis.portal.UnexpectedException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.principal.PrincipalConfig;
import lumis.portal.serviceinterface.IServiceInterfaceRenderRequest;
import lumis.portal.serviceinterface.IServiceInterfaceRenderResponse;
import lumis.portal.serviceinterface.ServiceInterfaceException;
import lumis.portal.serviceinterfaceinstance.ServiceInterfaceInstanceConfig;
import lumis.portal.transaction.PortalTransactionFactory;
import lumis.util.CookieUtil;
import lumis.util.ITransaction;

import evtavia.autenticacao.AutenticacaoConfigManager;

public class LoginInterface extends DouiServiceInterface {
		
	@Override
	public void render(IServiceInterfaceRenderRequest request, IServiceInterfaceRenderResponse response)
			throws ServiceInterfaceException, PortalException {

		String userId = request.getSessionConfig().getUserId();

		PrincipalConfig trcSenhaAldDadCadGroupPrincipal = null;
		SessionConfig systemSessionConfig = null;
		boolean belongsToGroup = false;
		// The guest skips the group check and the logout entirely.
		boolean isGuest  = "00000000D00000000000000000000002".equals(userId);

		if(!isGuest){
			try {
				ITransaction transaction = null;

				try {
					transaction = PortalTransactionFactory.createTransaction();
					transaction.begin();

					systemSessionConfig = ManagerFactory.getAuthenticationManager().impersonate("00000000D00000000000000000000005");
					
					try{
						// A missing group leaves the principal null, so belongsToGroup stays
						// false.
						trcSenhaAldDadCadGroupPrincipal = ManagerFactory.getPrincipalManager().getByShortId(systemSessionConfig , "naconline.__nac.TrcSenha_AltDadCad", transaction);
					 } catch (PortalObjectNotFoundException porEx){
						//Ignora.
					 }
					
					if(trcSenhaAldDadCadGroupPrincipal != null) 
						belongsToGroup = ManagerFactory.getGroupManager().isMember(systemSessionConfig, trcSenhaAldDadCadGroupPrincipal.getId(), userId, transaction);

					transaction.commit();
				} catch (PortalException ex) {
					if(transaction != null)
						transaction.rollback();
				}finally{
					if(transaction != null)
						transaction.dispose();
				}
			}finally{
				// The impersonation is ended in this outer finally, so it ends even when the
				// transaction fails.
				if(systemSessionConfig != null)
				ManagerFactory.getAuthenticationManager().endImpersonation(systemSessionConfig);
			}

			if(belongsToGroup) {
				ITransaction transaction = null;

				try {
					transaction = PortalTransactionFactory.createTransaction();
					transaction.begin();

					SessionConfig sessionConfig;
					// Keeps logging out while a current session config is returned; the loop ends
					// only once logoutUser leaves no current session.
					while( (sessionConfig = SessionConfig.getCurrentSessionConfig()) != null )
					{
						ManagerFactory.getAuthenticationManager().logoutUser(sessionConfig, transaction);
					}

					

					ManagerFactory.getAuthenticationManager().impersonate("00000000D00000000000000000000002");
					// The local id is switched to the guest id, so the render check below shows
					// the interface in this same request.
					userId = "00000000D00000000000000000000002";

					CookieUtil.deleteLumisStandardCookies(request, response);
					HttpServletRequest httpRequest = (HttpServletRequest)request;
					HttpServletResponse httpResponse = (HttpServletResponse)response;
					Cookie[] cookies = httpRequest.getCookies();
					if(cookies != null){
						for(Cookie cookie:cookies){
							// Only the first LtpaToken cookie is expired. The configured domain is
							// set because a browser replaces a cookie only when name, domain and
							// path match.
							if(cookie.getName().equals("LtpaToken")){
								cookie.setMaxAge(0);
								cookie.setDomain(AutenticacaoConfigManager.get("nac/autenticacao/autenticacao.config.xml", "login").getLtpaTokenCookieDomain());
								cookie.setValue("");
								httpResponse.addCookie(cookie);
								break; 
							}
						}
					}

					request.getPortletSession().invalidate();

					transaction.commit();
				} catch (PortalException ex) {
					if(transaction != null)
						transaction.rollback();
				}finally{
					if(transaction != null)
						transaction.dispose();
				}

			}
		}

		try {
			boolean renderInterface = false;
			String accessError = request.getParameter("accessError");
			// Either the guest id, original or set by the logout above, or a non-empty
			// accessError, makes the interface render.
			if( "00000000D00000000000000000000002".equals(userId) || (accessError!=null && accessError.length() > 0)){
				renderInterface = true;
			}


			if(renderInterface){
				super.render(request, response);
			}
			else{
				// Writes nothing, so logged-in users who are not in the group see an empty
				// interface.
				response.getWriter().write("");
			}

		} catch (ServiceInterfaceException e) {
			throw e; // exceções portal repassadas.

		} catch (IOException e) {
			throw new UnexpectedException(e);
		}
	}
	
	protected String getCustomMenu(SessionConfig sessionConfig, ServiceInterfaceInstanceConfig config,
			ITransaction transaction) throws PortalException {

		// Limits the interface's custom menu to the style item.
		return "<item type=\"lum_style\" name=\"STR_STYLE\"/>";
	}
}
