/* Stand-in for the portal server (not here): base of a DOUI process action handler. The stand-in
 * (lumis.standin.Doui) sets it up from the <processActionHandler> element of the service's
 * douidefinition.xml and the submitted form, then calls processAction in a transaction. */
package lumis.doui.processaction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Node;

import lumis.doui.DouiContext;
import lumis.doui.source.Source;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.transaction.ITransaction;
import lumis.standin.Values;

public abstract class ProcessActionHandler<S extends Source> {
	protected Node processActionNode;
	protected DouiContext douiContext;
	protected SessionConfig sessionConfig;
	protected ITransaction transaction;
	protected Map<String, Object> parameters;
	protected S source;
	private final List<String> responses = new ArrayList<String>();

	public void setUp(Node processActionNode, DouiContext douiContext, SessionConfig sessionConfig, ITransaction transaction, Map<String, Object> parameters, S source) {
		this.processActionNode = processActionNode;
		this.douiContext = douiContext;
		this.sessionConfig = sessionConfig;
		this.transaction = transaction;
		this.parameters = parameters;
		this.source = source;
	}

	public abstract void processAction() throws PortalException;

	/** The submitted value: a String, or a String[] for a parameter the definition marks multiple. */
	@SuppressWarnings("unchecked")
	public <T> T getParameter(String name) {
		return (T) parameters.get(name);
	}

	public <T> T getParameter(String name, Class<T> type) {
		return Values.convert(parameters.get(name), type);
	}

	protected void addDefaultResponse() {
		responses.add("default");
	}

	public List<String> getResponses() {
		return responses;
	}
}
