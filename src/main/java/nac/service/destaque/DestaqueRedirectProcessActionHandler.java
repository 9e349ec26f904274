/*
 * Dispatches a highlight click, chosen by the actionType attribute of the process action node,
 * either to an internal portal page or to the page hosting this service instance's iframe
 * interface. The iframe path first stores the clicked item's id in the portlet session, so that
 * DestaqueIframeControl can later load that item's link and size. Both paths throw PortalException
 * when their request parameter is missing, and wrap any IOException raised by the redirect.
 */
package nac.service.destaque;

import java.io.IOException;

import lumis.doui.processaction.ProcessActionHandler;
import lumis.doui.source.Source;
import lumis.portal.PortalException;
import lumis.util.XmlUtil;

public class DestaqueRedirectProcessActionHandler extends ProcessActionHandler<Source<?>> {

	/**
	 * Ação para processar redirecionamento para uma página interna do portal.
	 */
	private static final String PROCESS_REDIRECT_TO_INTERNAL_PAGE_ACTION = "redirectToInternalPageAction";

	/**
	 * Ação para processar redirecionamento para iframe.
	 */
	private static final String PROCESS_REDIRECT_TO_IFRAME_ACTION = "processRedirectToIFrameAction";

	/** {@inheritDoc} */
	@Override
	public void processAction() throws PortalException {
		final String actionType = XmlUtil.readAttributeString("actionType", this.processActionNode);

		// Any other actionType is ignored and no redirect is sent.
		if (PROCESS_REDIRECT_TO_INTERNAL_PAGE_ACTION.equals(actionType)) {
			processRedirectToInternalPageAction();
		} else if (PROCESS_REDIRECT_TO_IFRAME_ACTION.equals(actionType)) {
			processRedirectToIFrameAction();
		}
	}

	/**
	 * Redireciona para processar o redirect para uma página interna do portal.
	 * 
	 * @throws PortalException
	 */
	private void processRedirectToInternalPageAction() throws PortalException {
		// codPagina carries the target page id, and without it no URL can be built.
		String pageId = this.<String> getParameter("codPagina", String.class);
		if (pageId == null) {
			throw new PortalException("Não foi possível identificar o destino requisitado.");
		}

		try {
			this.douiContext.getActionResponse().sendRedirect(DestaqueManager.getRedirectUrl(pageId, this.douiContext.getResponse()));
		} catch (final IOException e) {
			throw new PortalException(e.getMessage(), e);
		}
	}

	/**
	 * Redireciona para processar o redirect para IFrame.
	 * 
	 * @throws PortalException
	 */
	private void processRedirectToIFrameAction() throws PortalException {
		String iframeItemId = this.<String> getParameter("iframeItemId", String.class);
		if (iframeItemId == null) {
			throw new PortalException("Não foi possível identificar o destino requisitado.");
		}
		// The id is stored under the same attribute name and scope 1 that DestaqueIframeControl
		// reads. It is stored before the redirect, so the value is present when the iframe page
		// renders.
		this.douiContext.getRequest().getPortletSession().setAttribute(DestaqueManager.IFRAME_ITEM_ID_ATTRIBUTE_NAME, iframeItemId, 1);

		try {
			// The iframe page is found from the current service instance id, and the first
			// matching iframe interface instance is used.
			this.douiContext.getActionResponse().sendRedirect(DestaqueManager.getIframeUrl(this.douiContext.getRequest().getServiceInstanceConfig().getId(), this.douiContext.getResponse()));
		} catch (final IOException e) {
			throw new PortalException(e.getMessage(), e);
		}
	}
}
