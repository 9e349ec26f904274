/* Stand-in for the portal server (not here): a DOUI service interface: its render writes the
 * interface's render data (see ControlContainer.getRenderData); the style is not applied. */
package lumis.doui.service;

import lumis.doui.DouiContext;
import lumis.doui.DouiManagerFactory;
import lumis.portal.PortalException;
import lumis.portal.serviceinterface.GenericServiceInterface;
import lumis.portal.serviceinterface.IServiceInterfaceRenderRequest;
import lumis.portal.serviceinterface.IServiceInterfaceRenderResponse;
import lumis.portal.transaction.PortalTransactionFactory;
import lumis.util.ITransaction;

public class DouiServiceInterface extends GenericServiceInterface {
	public void render(IServiceInterfaceRenderRequest request, IServiceInterfaceRenderResponse response) throws PortalException {
		renderData(response, getContext(request, response, PortalTransactionFactory.getCurrentTransaction()));
	}

	/** An action posted to the interface: its process action's handlers run on the submitted form
	 * (see lumis.standin.Doui.processAction). */
	public void processAction(lumis.portal.serviceinterface.IServiceInterfaceActionRequest request, lumis.portal.serviceinterface.IServiceInterfaceActionResponse response) throws PortalException {
		((lumis.standin.Request) request).runProcessActionHandlers();
	}

	/** Called before render (nothing to do in the stand-in). */
	public void renderBefore(IServiceInterfaceRenderRequest request, IServiceInterfaceRenderResponse response) throws PortalException {
	}

	/** The DOUI context of a process action posted to the interface. */
	protected DouiContext getContext(lumis.portal.serviceinterface.IServiceInterfaceActionRequest request, lumis.portal.serviceinterface.IServiceInterfaceActionResponse response, ITransaction transaction) throws PortalException {
		return new DouiContext(request, response, transaction);
	}

	protected DouiContext getContext(IServiceInterfaceRenderRequest request, IServiceInterfaceRenderResponse response, ITransaction transaction) throws PortalException {
		return new DouiContext(request, response, DouiManagerFactory.getDouiManager().getDouiServiceDefinitionNode(request.getServiceConfig().getId(), transaction));
	}

	protected void renderData(IServiceInterfaceRenderResponse response, DouiContext douiContext) throws PortalException {
		try {
			response.getWriter().write("<renderData>" + douiContext.getControlContainer().getRenderData() + "</renderData>");
		} catch (java.io.IOException e) {
			throw new lumis.portal.UnexpectedException(e);
		}
	}

	/** The interface's style file (none in the stand-in: the XML is answered as it is). */
	protected String getDefaultStyle() {
		return null;
	}
}
