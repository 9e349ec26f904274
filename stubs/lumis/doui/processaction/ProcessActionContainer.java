/* Stand-in for the portal server (not here): the process action its handlers run in. */
package lumis.doui.processaction;

import org.w3c.dom.Node;

public class ProcessActionContainer {
	private final Node processActionNode;

	/** The call the process action runs in, for a handler a handler creates itself. */
	ProcessActionHandler<?> handler;

	public ProcessActionContainer(Node processActionNode) {
		this.processActionNode = processActionNode;
	}

	public Node getProcessActionNode() {
		return processActionNode;
	}
}
