/*
 * A response parameter whose value comes from a request attribute. It requires a
 * requestAttributeParameter child element that names the attribute.
 */
package evtavia.webservice.doui.processaction.definition;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import evtavia.util.XmlUtil;
import evtavia.webservice.InvalidConfigurationException;

public class ResponseRequestAttributeParameterDefinition extends ResponseParameterDefinition {
	private final String attributeName;

	public ResponseRequestAttributeParameterDefinition(
			Node definitionNode, ResponseDefinition responseDefinition)
			throws InvalidConfigurationException {
		super(definitionNode, responseDefinition);
		
		Node requestAttributeParameterDefinitionNode = XmlUtil.selectSingleNode("requestAttributeParameter", definitionNode);
        
        if (requestAttributeParameterDefinitionNode == null) {
            throw new InvalidConfigurationException(
                    "requestAttributeParameter element is required for this parameter type:"
                           	+ XmlUtil.getXmlString((Element)definitionNode));
        }
        
        this.attributeName = XmlUtil.readAttributeString("attributeName", requestAttributeParameterDefinitionNode, this.getName());
	}

	public String getAttributeName() {
		return attributeName;
	}
}
