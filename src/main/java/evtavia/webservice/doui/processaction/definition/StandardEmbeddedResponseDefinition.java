/*
 * Declares a response definition that adds nothing to ResponseDefinition: its constructor passes
 * the definition node and the owning handler definition to the parent.
 */
package evtavia.webservice.doui.processaction.definition;

import org.w3c.dom.Node;

import evtavia.webservice.InvalidConfigurationException;

public class StandardEmbeddedResponseDefinition extends ResponseDefinition
{
	public StandardEmbeddedResponseDefinition(Node definitionNode,
			ProcessActionHandlerWebServiceAdapterDefinition processActionHandlerDefinition)
			throws InvalidConfigurationException
	{
		super(definitionNode, processActionHandlerDefinition);
	}
	
}
