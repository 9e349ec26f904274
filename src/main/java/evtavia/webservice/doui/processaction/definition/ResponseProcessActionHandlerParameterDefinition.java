/*
 * A response parameter whose value comes from a process action handler parameter. It requires a
 * processActionHandlerParameter child element and reads the source parameter's name from it.
 */
package evtavia.webservice.doui.processaction.definition;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import evtavia.util.XmlUtil;
import evtavia.webservice.InvalidConfigurationException;

public class ResponseProcessActionHandlerParameterDefinition extends ResponseParameterDefinition {
	private final String processActionHandlerParameterName;

	public ResponseProcessActionHandlerParameterDefinition(
			Node definitionNode, ResponseDefinition responseDefinition)
			throws InvalidConfigurationException {
		super(definitionNode, responseDefinition);
		
        Node processActionHandlerParameterDefinitionNode = XmlUtil.selectSingleNode("processActionHandlerParameter", definitionNode);
        
        if (processActionHandlerParameterDefinitionNode == null) {
            throw new InvalidConfigurationException(
                    "processActionHandlerParameter element is required for this parameter type:"
                           	+ XmlUtil.getXmlString((Element)definitionNode));
        }
        
        this.processActionHandlerParameterName = XmlUtil.readAttributeString("processActionHandlerParameterName", 
        		processActionHandlerParameterDefinitionNode, this.getName());
	}
	
	public String getProcessActionHandlerParameterName() {
		return processActionHandlerParameterName;
	}
}
