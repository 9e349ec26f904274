package evtavia.webservice.doui.processaction.definition;

import org.w3c.dom.Node;

import evtavia.webservice.InvalidConfigurationException;

/**
 * Definition of a response that sets some parameters that can be
 * used later as template placeholder parameters.
 */
public class SetRequestParametersResponseDefinition extends ResponseDefinition {
	/**
	 * This type extends ResponseDefinition directly, so no parameter list is read from its
	 * configuration.
	 */
	public SetRequestParametersResponseDefinition(
			Node definitionNode,
			ProcessActionHandlerWebServiceAdapterDefinition processActionHandlerDefinition)
			throws InvalidConfigurationException {
		super(definitionNode, processActionHandlerDefinition);
	}
}
