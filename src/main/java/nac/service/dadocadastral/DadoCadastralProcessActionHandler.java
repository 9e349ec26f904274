/*
 * Handles a process action by reading its actionType attribute. For the home-redirect type, it
 * sends the user to the page that RedirectionManager maps to the current page's channel as the
 * logged-in page, or to main.jsp when no page is mapped. Any other actionType does nothing. An
 * IOException from sending the redirect is wrapped in a PortalException.
 */
package nac.service.dadocadastral;

import java.io.IOException;

import lumis.doui.processaction.ProcessActionHandler;
import lumis.doui.source.Source;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.serviceinterface.IServiceInterfaceUrl;

import nac.service.redirecionador.RedirectionManager;

import evtavia.util.XmlUtil;

public class DadoCadastralProcessActionHandler extends
    ProcessActionHandler<Source<?>> {

  /** action type para redirect para página do portal */
  private static final String PROCESS_REDIRECT_TO_HOME_ACTION = "processRedirectToHomeAction";

  @Override
  public void processAction() throws PortalException {
    // The action type comes from the actionType attribute of the process action definition node,
    // not from a request parameter.
    final String actionType = XmlUtil.readAttributeString( "actionType",
        this.processActionNode );

    if ( PROCESS_REDIRECT_TO_HOME_ACTION.equals( actionType ) ) {
      processRedirectToHomeAction();
    }
  }

  /**
   * Redireciona para processar o redirect para página para página logado.
   * 
   * @throws PortalException
   * 
   */
  private void processRedirectToHomeAction() throws PortalException {
    final SessionConfig sessionConfig = null;
    // The channel is taken from the page holding the current interface instance, so the
    // destination depends on where this service is placed.
    final String pageId = this.douiContext.getRequest()
        .getServiceInterfaceInstanceConfig().getPageId();
    final String channelId = ManagerFactory.getPageManager()
        .get( sessionConfig, pageId, this.transaction ).getChannelId();
    final String destinationPageId = new RedirectionManager()
        .getPageIdByChannelId( channelId, RedirectionManager.TIPO.PAGINA_LOGADO, true );

    if ( destinationPageId != null ) {

      final IServiceInterfaceUrl url = this.douiContext.getActionResponse()
          .createRenderURL();
      // Clearing the channel and setting only the page id makes the render URL point at the
      // destination page rather than the current one.
      url.setChannelId( null );
      url.setPageId( destinationPageId );
      url.setTargetScope( 0, null );

      try {
        this.douiContext.getActionResponse().sendRedirect( url.toString() );
      } catch ( final IOException e ) {
        throw new PortalException( e.getMessage(), e );
      }

    } else {
      try {
        // This fallback runs when the channel has no mapped page, and the relative path is sent as
        // it is.
        this.douiContext.getActionResponse().sendRedirect( "main.jsp" );
      } catch ( final IOException e ) {
        throw new PortalException( e.getMessage(), e );
      }

    }
  }

}
