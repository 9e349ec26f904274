/*
 * A response parameter whose value is fixed in the configuration. The value is read from the value
 * attribute or child of a required literalParameter element under the parameter node. The name has
 * already been read by the base constructor, so this class adds only the value and the check that
 * the literalParameter element exists.
 */
package evtavia.webservice.doui.processaction.definition;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import evtavia.util.XmlUtil;
import evtavia.webservice.InvalidConfigurationException;

public class ResponseLiteralParameterDefinition extends ResponseParameterDefinition {
	private final String value;
	
	public ResponseLiteralParameterDefinition(Node definitionNode,
			ResponseDefinition responseDefinition) throws InvalidConfigurationException {
		super(definitionNode, responseDefinition);
		
        Node literalParameterDefinitionNode = XmlUtil.selectSingleNode("literalParameter", definitionNode);
        
        if (literalParameterDefinitionNode == null) {
            throw new InvalidConfigurationException(
                    "literalParameter element is required for this parameter type:"
                           	+ XmlUtil.getXmlString((Element)definitionNode));
        }
        
        this.value = XmlUtil.readAttributeOrNodeNillableString(literalParameterDefinitionNode, "value");
	}

	public String getValue() {
		return value;
	}
}
