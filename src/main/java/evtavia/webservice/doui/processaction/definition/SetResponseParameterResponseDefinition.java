package evtavia.webservice.doui.processaction.definition;

import org.w3c.dom.Node;

import evtavia.webservice.InvalidConfigurationException;

/**
 * Definition of a response that sets some parameters in the DouiResponse.
 * These then can be used by later evaluations of a DOUI template.
 * The parameters are reset at each request.
 */
public class SetResponseParameterResponseDefinition extends ParameterizedResponseDefinition {
	/**
	 * Its parameters come from the list parsed by the parameterized base; nothing else is read.
	 */
	public SetResponseParameterResponseDefinition(
			Node definitionNode,
			ProcessActionHandlerWebServiceAdapterDefinition processActionHandlerDefinition)
			throws InvalidConfigurationException {
		super(definitionNode, processActionHandlerDefinition);
	}
}
