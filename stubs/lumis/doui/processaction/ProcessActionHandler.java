/* Stand-in for the portal server (not here): base of a DOUI process action handler. The stand-in
 * (lumis.standin.Doui) sets it up from the <processActionHandler> element of the service's
 * douidefinition.xml and the submitted form, then calls processAction in a transaction. */
package lumis.doui.processaction;

import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Node;

import lumis.doui.DouiContext;
import lumis.doui.source.Source;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.serviceinterface.IServiceInterfaceUrl;
import lumis.portal.servicecontainer.ServiceContainerUrl;
import lumis.portal.transaction.ITransaction;
import lumis.util.parameter.IParameters;
import lumis.standin.Values;

public abstract class ProcessActionHandler<S extends Source> implements IProcessActionHandler, IParameters {
	protected Node processActionNode;
	protected DouiContext douiContext;
	protected SessionConfig sessionConfig;
	protected ITransaction transaction;
	protected Map<String, Object> parameters = new LinkedHashMap<String, Object>();
	protected S source;
	protected ProcessActionContainer processActionContainer;
	private final Map<String, Object> responseParameters = new LinkedHashMap<String, Object>();

	public void setUp(Node processActionNode, DouiContext douiContext, SessionConfig sessionConfig, ITransaction transaction, Map<String, Object> parameters, S source) throws PortalException {
		this.douiContext = douiContext;
		this.sessionConfig = sessionConfig;
		this.transaction = transaction;
		this.parameters = parameters;
		this.source = source;
		ProcessActionContainer container = new ProcessActionContainer(processActionNode.getParentNode());
		container.handler = this;
		init(processActionNode, container);
	}

	/** A handler another handler creates and inits takes the call of that one (context, session, transaction, source). */
	@SuppressWarnings("unchecked")
	public void init(Node processActionNode, ProcessActionContainer processActionContainer) throws PortalException {
		this.processActionNode = processActionNode;
		this.processActionContainer = processActionContainer;
		ProcessActionHandler<?> caller = processActionContainer == null ? null : processActionContainer.handler;
		if (caller != null && caller != this && douiContext == null) {
			douiContext = caller.douiContext;
			sessionConfig = caller.sessionConfig;
			transaction = caller.transaction;
			source = (S) caller.source;
		}
	}

	public void setParameter(String name, Object value) {
		parameters.put(name, value);
	}

	public abstract void processAction() throws PortalException;

	/** The submitted value: a String, or a String[] for a parameter the definition marks multiple. */
	@SuppressWarnings("unchecked")
	public <T> T getParameter(String name) {
		return (T) parameters.get(name);
	}

	public <T> T getParameter(String name, Class<T> type) throws PortalException {
		return Values.convert(parameters.get(name), type);
	}

	/** The portal's default response: reload the list the action came from. */
	protected void addDefaultResponse() {
		responseParameters.put("doui_default", "1");
	}

	public void addResponseParameter(String name, Object value) {
		responseParameters.put(name, value);
	}

	public Map<String, Object> getResponseParameters() {
		return responseParameters;
	}

	/** A message's text for the user, from the service's strings (see lumis.standin.Strings). */
	/** The strings of the service. */
	protected lumis.util.IResource getResource() {
		return this::localize;
	}

	public String localize(String text) {
		return lumis.standin.Strings.localize(douiContext.getRequest().getServiceConfig().getId(), text);
	}

	/** A link to the interface of that id (the process action's node names none here). */
	protected IServiceInterfaceUrl getUrl(Node processActionNode, String serviceInterfaceId) throws PortalException {
		return getServiceInterfaceHyperLink(serviceInterfaceId);
	}

	/** A link to the interface of that id on the page that holds it (the current page when none does). */
	public IServiceInterfaceUrl getServiceInterfaceHyperLink(String serviceInterfaceId) {
		ServiceContainerUrl url = new ServiceContainerUrl(0);
		url.setParameter("lumRTI", serviceInterfaceId);
		return url;
	}
}
