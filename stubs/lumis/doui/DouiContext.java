/* Stand-in for the portal server (not here): the context a DOUI handler, source or control runs in.
 * The stand-in's request and response (lumis.standin.Request/Response) serve renders and actions. */
package lumis.doui;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Node;

import lumis.doui.control.ControlContainer;
import lumis.doui.hyperlink.DouiHyperlink;
import lumis.doui.processaction.ProcessActionContainer;
import lumis.doui.service.DouiServiceInterfaceInstanceDefinition;
import lumis.doui.source.SourceContainer;
import lumis.portal.PortalException;
import lumis.portal.serviceinterface.IServiceInterfaceActionRequest;
import lumis.portal.serviceinterface.IServiceInterfaceActionResponse;
import lumis.portal.serviceinterface.IServiceInterfaceRenderRequest;
import lumis.portal.serviceinterface.IServiceInterfaceRenderResponse;
import lumis.portal.serviceinterface.IServiceInterfaceRequest;
import lumis.portal.serviceinterface.IServiceInterfaceResponse;
import lumis.portal.transaction.ITransaction;
import lumis.portal.transaction.PortalTransactionFactory;

public class DouiContext {
	private final IServiceInterfaceRequest request;
	private final IServiceInterfaceResponse response;
	private Node definition;
	private SourceContainer sourceContainer;
	private final Map<String, String> storedValues = new HashMap<String, String>();

	public DouiContext(IServiceInterfaceRenderRequest request, IServiceInterfaceRenderResponse response, Node douiDefinition) {
		this.request = request;
		this.response = response;
		this.definition = douiDefinition;
	}

	public DouiContext(IServiceInterfaceRequest request, IServiceInterfaceResponse response, lumis.util.ITransaction transaction) throws PortalException {
		this.request = request;
		this.response = response;
		this.definition = DouiManagerFactory.getDouiManager().getDouiServiceDefinitionNode(request.getServiceConfig().getId(), transaction);
	}

	public IServiceInterfaceRequest getRequest() {
		return request;
	}

	public IServiceInterfaceRenderRequest getRenderRequest() {
		return (IServiceInterfaceRenderRequest) request;
	}

	public IServiceInterfaceActionRequest getActionRequest() {
		return (IServiceInterfaceActionRequest) request;
	}

	public IServiceInterfaceResponse getResponse() {
		return response;
	}

	public IServiceInterfaceRenderResponse getRenderResponse() {
		return (IServiceInterfaceRenderResponse) response;
	}

	public IServiceInterfaceActionResponse getActionResponse() {
		return (IServiceInterfaceActionResponse) response;
	}

	public ITransaction getTransaction() {
		return PortalTransactionFactory.getCurrentTransaction();
	}

	public Node getDefinitionNode() {
		return definition;
	}

	public DouiServiceInterfaceInstanceDefinition getDouiServiceInterfaceDefinition() {
		String interfaceId = request.getServiceInterfaceInstanceConfig() == null || request.getServiceInterfaceInstanceConfig().getServiceInterfaceId() == null ? null
				: request.getServiceInterfaceInstanceConfig().getServiceInterfaceId().substring(request.getServiceInterfaceInstanceConfig().getServiceInterfaceId().lastIndexOf('.') + 1);
		return new DouiServiceInterfaceInstanceDefinition(definition, interfaceId);
	}

	public lumis.doui.service.IDouiDefinitionProcessor getDouiDefinitionProcessor() {
		return new lumis.doui.service.IDouiDefinitionProcessor() {
		};
	}

	private ControlContainer controlContainer;

	/** The interface's form: its sources' data as the render's XML; one for the request, so its error
	 * summary keeps the messages added to it. */
	public ControlContainer getControlContainer() {
		if (controlContainer == null || !controlContainer.getFormName().equals("Form_" + request.getServiceInterfaceInstanceId()))
			controlContainer = new ControlContainer(this, "Form_" + request.getServiceInterfaceInstanceId());
		return controlContainer;
	}

	public SourceContainer getSourceContainer() {
		if (sourceContainer == null)
			sourceContainer = new SourceContainer(this);
		return sourceContainer;
	}

	private ProcessActionContainer processActionContainer;

	/** The process actions the request runs (those an interface adds to it). */
	public ProcessActionContainer getProcessActionContainer() {
		if (processActionContainer == null)
			processActionContainer = new ProcessActionContainer(null, this);
		return processActionContainer;
	}

	public DouiHyperlink getDouiHyperlink() {
		return new DouiHyperlink();
	}

	/** A post of the interface's own form (the lumPostback parameter). */
	public boolean isPostback() {
		return "1".equals(request.getParameter("lumPostback"));
	}

	public boolean isProcessAction() {
		return request.getParameter("processAction") != null;
	}

	/** Values kept from one render to the next (the stand-in keeps them for the request). */
	public void storeValue(String key, String value) {
		storedValues.put(key, value);
	}

	public String getPreviousStoredValue(String key) {
		return request.getParameter("lumStored." + key);
	}

	public Map<String, String> getStoredValues() {
		return storedValues;
	}

	public void release() {
	}
}
