/*
 * Base for every response parameter kind: it reads the name attribute and keeps the owning
 * response. The name is set before subclass constructors run, so subclasses can use getName() as
 * the default for their own source names.
 */
package evtavia.webservice.doui.processaction.definition;

import org.w3c.dom.Node;

import evtavia.util.XmlUtil;
import evtavia.webservice.InvalidConfigurationException;

/**
 * Base definition of a parameter of a response.
 */
public abstract class ResponseParameterDefinition {
	private final ResponseDefinition response;
	private final String name;
	
	public ResponseParameterDefinition(
			Node definitionNode, ResponseDefinition responseDefinition)
			throws InvalidConfigurationException {
		this.response = responseDefinition;
		name = XmlUtil.readAttributeString("name", definitionNode);
	}
	
	public String getName() {
		return name;
	}

	public ResponseDefinition getResponse() {
		return response;
	}
}
