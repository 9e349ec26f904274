/*
 * Adds parameter parsing to the base response. Each parameter element under the response type
 * element becomes one typed parameter definition, chosen by the name of its first child element
 * and kept in document order. This happens inside the constructor, before any subclass field is
 * set, so each parameter receives a response reference whose subclass state is still unset.
 */
package evtavia.webservice.doui.processaction.definition;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import evtavia.util.XmlUtil;
import evtavia.webservice.InvalidConfigurationException;

/**
 * Definition of a response with parameters.
 */
public abstract class ParameterizedResponseDefinition extends ResponseDefinition {
	private final List<ResponseParameterDefinition> parameters = new ArrayList<ResponseParameterDefinition>();

	public ParameterizedResponseDefinition(
			Node definitionNode,
			ProcessActionHandlerWebServiceAdapterDefinition processActionHandlerDefinition)
			throws InvalidConfigurationException {
		super(definitionNode, processActionHandlerDefinition);
        
		// The leading * step steps over the response type element, such as hyperlinkResponse or
		// popupInterfaceResponse, so one path serves every subclass.
		for(Node parameterDefinitionNode: XmlUtil.selectNodes("*/parameters/parameter", definitionNode, null)) {
	        Node innerParameterNode = XmlUtil.selectSingleNode("*", parameterDefinitionNode, null);
	        
	        // A parameter with no child element is routed to the processActionHandlerParameter
	        // type, whose constructor then looks for that child itself.
	        if (innerParameterNode == null || 
	        	"processActionHandlerParameter".equals(innerParameterNode.getNodeName())) {
	        	parameters.add(new ResponseProcessActionHandlerParameterDefinition(parameterDefinitionNode, this));
	        } else if ("literalParameter".equals(innerParameterNode.getNodeName())) {
	        	parameters.add(new ResponseLiteralParameterDefinition(parameterDefinitionNode, this));
	        } else if ("requestAttributeParameter".equals(innerParameterNode.getNodeName())) {
	        	parameters.add(new ResponseRequestAttributeParameterDefinition(parameterDefinitionNode, this));
	        } else {
	        	throw new InvalidConfigurationException("Invalid parameter type element: "
	        			+ XmlUtil.getXmlString((Element)parameterDefinitionNode));
	        }
		}
	}

	public List<ResponseParameterDefinition> getParameters() {
		return parameters;
	}
}
