package evtavia.webservice.doui.processaction.definition;

import org.w3c.dom.Node;

import evtavia.webservice.InvalidConfigurationException;

/**
 * Definition of a response that tells the browser to refresh the reference
 * to the current page and reload its content.
 */
public class RefreshParentResponseDefinition extends ResponseDefinition {
	/**
	 * This response carries only match settings; it reads no child element, so any content under
	 * refreshParentResponse is ignored.
	 */
	public RefreshParentResponseDefinition(
			Node definitionNode,
			ProcessActionHandlerWebServiceAdapterDefinition processActionHandlerDefinition)
			throws InvalidConfigurationException {
		super(definitionNode, processActionHandlerDefinition);
	}
}
