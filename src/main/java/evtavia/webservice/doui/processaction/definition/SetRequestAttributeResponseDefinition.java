package evtavia.webservice.doui.processaction.definition;

import org.w3c.dom.Node;

import evtavia.webservice.InvalidConfigurationException;

/**
 * Definition of a response that sets some request attributes in the DouiRequest.
 * These then can be used by later evaluations of a DOUI template.
 * The attributes are reset at each request.
 */
public class SetRequestAttributeResponseDefinition extends ParameterizedResponseDefinition {
	/**
	 * Attributes come entirely from the parameter list built by the parameterized base.
	 */
	public SetRequestAttributeResponseDefinition(
			Node definitionNode,
			ProcessActionHandlerWebServiceAdapterDefinition processActionHandlerDefinition)
			throws InvalidConfigurationException {
		super(definitionNode, processActionHandlerDefinition);
	}
}
