/*
 * Handles the portal's login, logout and profile-update form actions, choosing one by the
 * actionType attribute of the configured process-action node. Before a login, a network-origin
 * check logs the caller's addresses and headers. Login then replaces the HTTP session,
 * authenticates and redirects either to main.jsp or to the page named by curWR. Logout clears the
 * portal user, cookies and portlet session, then builds the login interface URL as a guest that
 * keeps the old locale. Update lets users change only their own name, email and password, and all
 * three share the sessionConfig, douiContext and transaction inherited from
 * LoginProcessActionHandler.
 */
package br.com.evtavia.arealogada.service.centraldeatendimento.processaction;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Locale;

import javax.servlet.http.HttpServletRequestWrapper;
import br.com.evtavia.arealogada.service.segurado.login.processaction.AcessoRapidoProcessAction;


import lumis.portal.PortalException;
import lumis.portal.UnexpectedException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.hyperlink.HyperLinkConfig;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.page.link.PageLinkConfig;
import lumis.portal.serviceinterface.IServiceInterfaceManager;
import lumis.portal.serviceinterface.IServiceInterfaceUrl;
import lumis.portal.serviceinterface.ServiceInterfaceConfig;
import lumis.portal.user.IUserManager;
import lumis.portal.user.UserConfig;
import lumis.service.login.LoginProcessActionHandler;
import lumis.util.CookieUtil;
import lumis.util.IResource;
import lumis.util.XmlUtil;

import org.apache.log4j.Logger;

public class LoginProcessAction extends LoginProcessActionHandler {

  @Override
  public void processAction() throws PortalException {
    String actionType = XmlUtil.readAttributeString("actionType", this.processActionNode);

    // Action types other than these three fall through to the default response with no other work
    // done.
    if(actionType.equals("lum_actionLogin")) {
      if (isExternalAcess()) {
        addResponseParameter("doui_message", "Essa funcionalidade só está disponível com acesso através da Intranet, por favor efetue o login de dentro da organização.");
        // Returning here skips addDefaultResponse, so only the message parameter reaches the page.
        return;
      } else {
        processLoginAction();
      }
    } else if(actionType.equals("lum_actionLogout")) {
      processLogoutAction();
    } else if(actionType.equals("lum_actionUpdateInfo")) {
      processUpdateAction();
    }

    // Runs after every action except the blocked login, including the login and logout paths that
    // already sent a redirect, since their early returns leave only the helper method.
    addDefaultResponse();
  }

  /**
   * Logs the caller's address, host, reverse-resolved canonical name and Forwarded header at info
   * level, then the full header list at error level, and returns false whatever it finds.
   */
  private boolean isExternalAcess() {
    HttpServletRequestWrapper request = (HttpServletRequestWrapper) this.douiContext.getRequest();

    String remoteAddr = request.getRemoteAddr();
    String remoteHost = request.getRemoteHost();
    String forwarded = request.getHeader("Forwarded");
    String canonicalHostName = "_default";

    StringBuilder buffer = new StringBuilder(800);
    buffer.append("Full Request Header: ");

    // Each header is written as (name: value); a header repeated in the request shows only its
    // first value, since getHeader returns the first one.
    Enumeration headerNames = request.getHeaderNames();

    while (headerNames.hasMoreElements()) {
      Object name = headerNames.nextElement();
      String headerName = name.toString();
      buffer.append("(");
      buffer.append(headerName);
      buffer.append(": ");
      // não registra credenciais de sessão no log
      if (headerName.equalsIgnoreCase("Cookie") || headerName.equalsIgnoreCase("Authorization")) {
        buffer.append("***");
      } else {
        buffer.append(request.getHeader(headerName));
      }
      buffer.append(")");
    }

    InetAddress ia;
    try {
      // For a literal IP address getByName does no lookup; getCanonicalHostName then tries a
      // reverse DNS lookup, which may block the request while it waits.
      ia = InetAddress.getByName(remoteAddr);
      canonicalHostName = ia.getCanonicalHostName();
    } catch (UnknownHostException e) {
      // If the address cannot be resolved, the canonical name is logged as empty rather than
      // _default.
      canonicalHostName = "";
    }

    Logger.getLogger("lumis")
            .info(
                    "centralatendimento - LoginProcessAction|Remote Address: "
                            + remoteAddr
                            + "|Remote Host:"
                            + remoteHost
                            + "|CanonicalHostName:"
                            + canonicalHostName
                            + "|Forwarded:"
                            + forwarded);

    Logger.getLogger("lumis").error(buffer.toString());

    return false;
  }

  /**
   * Does nothing when the login parameter is absent; otherwise the session is replaced before
   * authenticating, so the authenticated user does not carry the session id the client held
   * before.
   */
  private void processLoginAction() throws PortalException {
    try {
      String login = (String) getParameter("login", String.class);
      String password = (String) getParameter("password", String.class);

      if(login != null) {
        // invalida a sessão atual
        HttpServletRequestWrapper httpRequest = (HttpServletRequestWrapper)this.douiContext.getRequest();

        httpRequest.getSession().invalidate();
        // A new session is created right after invalidation so that the calls later in this
        // request have one to use.
        httpRequest.getSession(true);

        // A null id means the credentials were rejected, which leads to the STR_ERROR_MSG
        // exception below.
        String userSessionId = ManagerFactory.getAuthenticationManager().loginUser(login, password, this.transaction);

        if(userSessionId != null) {
          //Altera a sessão corrente
          this.sessionConfig.setUserSessionId(userSessionId);

          CookieUtil.addLumisUserCookies(this.douiContext.getRequest(), this.douiContext.getResponse());

          //Se o login for feito a partir da página de login, direciona para a página principal
          boolean isLoginPage = false;
          // The current page counts as a login page if any of its page links has type 0; the loop
          // stops at the first match.
          Collection<String> pageLinkIds = ManagerFactory.getPageLinkManager().getByPageId(this.sessionConfig, this.douiContext.getRequest().getPageConfig().getId(), this.transaction);
          for (String pageLinkId : pageLinkIds) {
            PageLinkConfig pageLinkConfig = ManagerFactory.getPageLinkManager().get(this.sessionConfig, pageLinkId, this.transaction);

            if(pageLinkConfig.getType() == 0) {
              isLoginPage = true;
              break;
            }
          }

          if(isLoginPage) {
            this.douiContext.getActionResponse().sendRedirect(this.douiContext.getActionRequest().getContextPath()+"/"+"main.jsp");
            return;
          }

          //Faz redirecionamento para a página atual
          String currentWebResourcePath = (String) getParameter("curWR", String.class);
          // Without curWR no redirect is sent and the response falls back to addDefaultResponse;
          // the path goes through AcessoRapidoProcessAction.caminhoRelativo before it is appended
          // to the context path.
          if(currentWebResourcePath != null)
            this.douiContext.getActionResponse().sendRedirect(this.douiContext.getActionRequest().getContextPath()+"/"+AcessoRapidoProcessAction.caminhoRelativo(currentWebResourcePath));

        } else {
          throw new PortalException("STR_ERROR_MSG", getResource());
        }

      }
    } catch (PortalException e) {
      // PortalException is rethrown unchanged so its localized message survives; any other
      // failure, such as an I/O error from sendRedirect, is wrapped in UnexpectedException.
      throw e;
    } catch (Exception e) {
      throw new UnexpectedException(e);
    }
  }

  private void processLogoutAction() throws PortalException {
    try {
      // The locale is read before logout so that the guest session used to build the login URL
      // keeps the user's language.
      Locale originalSessionConfigLocale = this.sessionConfig.getLocale();

      ManagerFactory.getAuthenticationManager().logoutUser(this.sessionConfig, this.transaction);
      CookieUtil.deleteLumisStandardCookies(this.douiContext.getRequest(), this.douiContext.getResponse());
      //Invalida a sessão de portlet
      this.douiContext.getRequest().getPortletSession().invalidate();

      // The login URL is resolved under an impersonated session with this fixed id rather than
      // under the session that was just logged out.
      SessionConfig guestSessionConfig = ManagerFactory.getAuthenticationManager().impersonate("00000000D00000000000000000000002");
      guestSessionConfig.setLocale(originalSessionConfigLocale);

      HyperLinkConfig dest = new HyperLinkConfig();
      dest.setDestServiceInterfaceId("br.com.evtavia.arealogada.service.centralatendimento.login.login");
      IServiceInterfaceUrl url = ManagerFactory.getHyperLinkManager().getUrl(guestSessionConfig, dest, this.transaction);
      // The URL text goes after the context path and a slash; processAction still adds the default
      // response once this returns.
      this.douiContext.getActionResponse().sendRedirect(this.douiContext.getActionRequest().getContextPath()+"/"+url.toString());

    } catch (PortalException e) {
      throw e;
    } catch (Exception e) {
      throw new UnexpectedException(e);
    }
  }
  
  private void processUpdateAction() throws PortalException {
    try {
      String userId = (String) getParameter("userId", String.class);
      // Users may only update their own record: a different userId, or a missing one, raises
      // STR_ERROR_MSG before anything is read or changed.
      if(!this.sessionConfig.getUserId().equals(userId)) {
        throw new PortalException("STR_ERROR_MSG", getResource());
      }
      String pass = (String) getParameter("password", String.class);
      // A missing password or confirmation counts as empty, so leaving both blank passes the match
      // check and keeps the current password.
      if(pass == null) pass = "";
      String confirmation = (String) getParameter("confirmPassword", String.class);
      if(confirmation == null) confirmation = "";
      if(!pass.equals(confirmation)) {
        // The mismatch message comes from the current service interface's resources, not from
        // getResource() as the other errors do.
        String serviceInterfaceId = this.douiContext.getRequest().getServiceInterfaceConfig().getId();
        IServiceInterfaceManager serviceInterfaceManager = ManagerFactory.getServiceInterfaceManager();
        ServiceInterfaceConfig serviceInterfaceConfig = serviceInterfaceManager.getServiceInterfaceConfig(serviceInterfaceId, this.transaction);
        IResource resource = serviceInterfaceConfig.getResource();
        throw new PortalException("STR_PASSWORD_DOES_NOT_MATCH", resource); 
      }
      String firstName = (String) getParameter("firstName", String.class);
      String middleName = (String) getParameter("middleName", String.class);
      String lastName = (String) getParameter("lastName", String.class);
      String email = (String) getParameter("email", String.class);

      IUserManager userManager = ManagerFactory.getUserManager();
      // Name and email are passed to the setters exactly as read, including null for a parameter
      // that was not sent.
      UserConfig user = userManager.get(null, userId, this.transaction);
      user.setFirstName(firstName);
      user.setMiddleName(middleName);
      user.setLastName(lastName);
      user.setEmail(email);
      userManager.update(this.sessionConfig, user, this.transaction);
      // The password changes only when it is non-empty and differs from this fixed string; the
      // profile update above is already applied by then.
      if(pass.length() > 0 && !pass.equals("QFX()@*ASEUG")) {
        userManager.setPassword(this.sessionConfig, userId, pass, this.transaction);
      }
      addResponseParameter("doui_message", localize("STR_SUCCESSFULLY_UPDATED_INFO_MSG"));  
    
    } catch (PortalException e) {
      throw e;
    } catch (Exception e) {
      throw new UnexpectedException(e);
    }
  }

}
