/* Stand-in for the portal server (not here): the context a DOUI handler, source or control runs in. */
package lumis.doui;

import org.w3c.dom.Node;

import lumis.doui.service.DouiServiceInterfaceInstanceDefinition;
import lumis.portal.serviceinterface.IServiceInterfaceActionResponse;
import lumis.portal.serviceinterface.IServiceInterfaceRenderRequest;
import lumis.portal.serviceinterface.IServiceInterfaceRenderResponse;
import lumis.portal.serviceinterface.IServiceInterfaceRequest;
import lumis.portal.serviceinterface.IServiceInterfaceResponse;
import lumis.portal.transaction.ITransaction;
import lumis.portal.transaction.PortalTransactionFactory;

public class DouiContext {
	private final IServiceInterfaceRenderRequest request;
	private final IServiceInterfaceRenderResponse response;
	private final Node definition;

	/** The request and response are the stand-in's, which serve both renders and actions. */
	public DouiContext(IServiceInterfaceRenderRequest request, IServiceInterfaceRenderResponse response, Node douiDefinition) {
		this.request = request;
		this.response = response;
		this.definition = douiDefinition;
	}

	public IServiceInterfaceRequest getRequest() {
		return request;
	}

	public IServiceInterfaceRenderRequest getRenderRequest() {
		return request;
	}

	public IServiceInterfaceResponse getResponse() {
		return response;
	}

	public IServiceInterfaceRenderResponse getRenderResponse() {
		return response;
	}

	public IServiceInterfaceActionResponse getActionResponse() {
		return (IServiceInterfaceActionResponse) response;
	}

	public ITransaction getTransaction() {
		return PortalTransactionFactory.getCurrentTransaction();
	}

	public lumis.doui.service.IDouiDefinitionProcessor getDouiDefinitionProcessor() {
		return new lumis.doui.service.IDouiDefinitionProcessor() {
		};
	}

	/** The interface's form: its sources' data as the render's XML. */
	public lumis.doui.control.ControlContainer getControlContainer() {
		return new lumis.doui.control.ControlContainer(this, "Form_" + request.getServiceInterfaceInstanceId());
	}

	public Node getDefinitionNode() {
		return definition;
	}

	public DouiServiceInterfaceInstanceDefinition getDouiServiceInterfaceDefinition() {
		return new DouiServiceInterfaceInstanceDefinition(definition);
	}
}
