/*
 * Handles this interface's process actions; only the "redirectToHome" action type does anything.
 * That action runs under an impersonated session and resolves the channel of the current page. It
 * then asks the redirection manager for that channel's not-logged-in page and redirects there, or
 * to "main.jsp" when no page is configured. The impersonation is ended in the finally block,
 * however the redirect turns out.
 */
package nac.service.trocasenha;

import java.io.IOException;

import lumis.doui.processaction.ProcessActionHandler;
import lumis.doui.source.Source;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.serviceinterface.IServiceInterfaceUrl;
import lumis.util.XmlUtil;

import nac.service.redirecionador.RedirectionManager;

public class TrocaSenhaProcessActionHandler extends ProcessActionHandler<Source<?>> {
	
	private static final String REDIRECT_TO_HOME_ACTION = "redirectToHome";
	
	@Override
	public void processAction() throws PortalException {
		String actionType = XmlUtil.readAttributeString("actionType", processActionNode);
		// Any other or missing actionType is ignored without error, and no redirect is sent.
		if( REDIRECT_TO_HOME_ACTION.equals(actionType) ) {
			processRedirectToHomeAction();
		}
	}
	
	private void processRedirectToHomeAction() throws PortalException {
		SessionConfig sessionConfig = null;
		
		try {
			// The session returned here is used for the page lookup. Because it is assigned before
			// the try body continues, the finally block can end it even if a later step throws.
			sessionConfig = ManagerFactory.getAuthenticationManager().impersonate("00000000D00000000000000000000005");
			
			String pageId = douiContext.getRequest().getServiceInterfaceInstanceConfig().getPageId();
			String channelId = ManagerFactory.getPageManager().get(sessionConfig, pageId, transaction).getChannelId();
			
			String destinationPageId = new RedirectionManager().getPageIdByChannelId(channelId, RedirectionManager.TIPO.PAGINA_NAO_LOGADO, true);
			
			if( destinationPageId != null ) {
				IServiceInterfaceUrl url = douiContext.getActionResponse().createRenderURL();
		        url.setChannelId(null);
		        url.setPageId(destinationPageId);
		        url.setTargetScope(0, null);
		        
		        try {
					douiContext.getActionResponse().sendRedirect(url.toString());
				} catch (IOException e) {
					// Redirect IO failures surface as PortalException, with the original exception
					// kept as the cause.
					throw new PortalException(e.getMessage(), e);
				}
			} else {
				try {
					douiContext.getActionResponse().sendRedirect("main.jsp");
				} catch (IOException e) {
					throw new PortalException(e.getMessage(), e);
				}
			}
			
		} finally {
			if( sessionConfig != null ) {
				ManagerFactory.getAuthenticationManager().endImpersonation(sessionConfig);
			}
		}
	}

}
