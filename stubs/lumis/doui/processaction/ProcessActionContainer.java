/* Stand-in for the portal server (not here): the process action its handlers run in. */
package lumis.doui.processaction;

import org.w3c.dom.Node;

public class ProcessActionContainer {
	private final Node processActionNode;

	/** The call the process action runs in, for a handler a handler creates itself. */
	ProcessActionHandler<?> handler;
	private lumis.doui.DouiContext douiContext;
	private final java.util.List<Node> processActionNodes = new java.util.ArrayList<Node>();

	public ProcessActionContainer(Node processActionNode) {
		this.processActionNode = processActionNode;
	}

	public ProcessActionContainer(Node processActionNode, lumis.doui.DouiContext douiContext) {
		this(processActionNode);
		this.douiContext = douiContext;
	}

	/** A <processAction> the request is to run. */
	public void addProcessActionNode(Node processActionNode) {
		processActionNodes.add(processActionNode);
	}

	/** Runs the handlers of the process actions added, in order, with the request's parameters and
	 * those the form's controls hand them, in the current transaction; each one's source is its
	 * sourceId's. A process action that names a className is its own handler. */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void processActions() throws lumis.portal.PortalException {
		lumis.portal.authentication.SessionConfig sessionConfig = lumis.portal.authentication.SessionConfig.getCurrentSessionConfig();
		java.util.Map<String, Object> parameters = new java.util.LinkedHashMap<String, Object>();
		for (java.util.Map.Entry<String, String[]> parameter : douiContext.getRequest().getParameterMap().entrySet())
			parameters.put(parameter.getKey(), parameter.getValue().length == 1 ? parameter.getValue()[0] : parameter.getValue());
		for (Node processAction : processActionNodes) {
			String sourceId = ((org.w3c.dom.Element) processAction).getAttribute("sourceId");
			lumis.doui.source.Source source = douiContext.getSourceContainer().getSourceById(sourceId.isEmpty() ? "default" : sourceId);
			// a process action with a className is its own handler (the generic form an interface adds)
			Node[] handlerNodes = ((org.w3c.dom.Element) processAction).hasAttribute("className") ? new Node[] { processAction } : lumis.util.XmlUtil.selectNodes("processActionHandler", processAction);
			for (Node node : handlerNodes) {
				try {
					ProcessActionHandler handler = (ProcessActionHandler) Class.forName(((org.w3c.dom.Element) node).getAttribute("className")).getConstructor().newInstance();
					handler.setUp(node, douiContext, sessionConfig, lumis.portal.transaction.PortalTransactionFactory.getCurrentTransaction(), parameters, source);
					douiContext.getControlContainer().setProcessActionHandlerParameters(handler, parameters);
					handler.processAction();
				} catch (ReflectiveOperationException e) {
					throw new lumis.portal.UnexpectedException(e);
				}
			}
		}
	}

	public Node getProcessActionNode() {
		return processActionNode;
	}
}
