package evtavia.webservice.doui.processaction.definition;

import org.w3c.dom.Node;

import evtavia.util.XmlUtil;
import evtavia.webservice.InvalidConfigurationException;
import evtavia.webservice.doui.definition.DouiParameterDefinition;

/**
 * Parameter definition that maps a DOUI parameter to a process action handler parameter name.
 */
public class ProcessActionHandlerParameterDefinition extends DouiParameterDefinition {
	private final String processActionHandlerParameterName;

    /**
     * Creates a parameter definition from an XML node. If the node has a
     * processActionHandlerParameter child element, its parameterName attribute
     * gives the process action handler parameter name; otherwise the
     * parameter's own name is used.
     *  
     * @param definitionNode					The XML definition node.
     * @throws InvalidConfigurationException	Inconsistent or insufficient information in the XML node.
     */
	public ProcessActionHandlerParameterDefinition(
			Node definitionNode) throws InvalidConfigurationException {
		super(definitionNode);
        Node processActionHandlerParameterDefinitionNode = XmlUtil.selectSingleNode("processActionHandlerParameter", definitionNode, null);
        
        if (processActionHandlerParameterDefinitionNode == null) {
        	// With no child element, the handler parameter name is the parameter's own name, which
        	// may be null if the base read none.
        	this.processActionHandlerParameterName = this.getName();
        } else {
        	// A child element without parameterName falls back to the parameter's own name as
        	// well.
        	this.processActionHandlerParameterName = XmlUtil.readAttributeString("parameterName", 
        			processActionHandlerParameterDefinitionNode, this.getName());
        }
	}

	public String getProcessActionHandlerParameterName() {
		return processActionHandlerParameterName;
	}
}
