package evtavia.webservice.doui.processaction.definition;

import org.w3c.dom.Node;

import evtavia.webservice.InvalidConfigurationException;

/**
 * Definition of a response that tells the browser to close the window
 * that displays the UI.
 */
public class CloseWindowResponseDefinition extends ResponseDefinition {
	/**
	 * All matching and parser settings come from the base constructor, since this response type
	 * reads no child element of its own.
	 */
	public CloseWindowResponseDefinition(
			Node definitionNode,
			ProcessActionHandlerWebServiceAdapterDefinition processActionHandlerDefinition)
			throws InvalidConfigurationException {
		super(definitionNode, processActionHandlerDefinition);
	}
}
