/*
 * Extends a DOUI parameter definition with the name the parameter has at the source and whether it
 * is required. Both are read from an optional sourceParameter child element.
 */
package evtavia.webservice.doui.source.definition;

import org.w3c.dom.Node;

import evtavia.util.XmlUtil;
import evtavia.webservice.InvalidConfigurationException;
import evtavia.webservice.doui.definition.DouiParameterDefinition;

public class SourceParameterDefinition extends DouiParameterDefinition {

	private final String sourceParameterName;
	private final boolean required;
	
	public SourceParameterDefinition(Node definitionNode) throws InvalidConfigurationException {
		super(definitionNode);
		
		Node sourceParameterDefinitionNode = XmlUtil.selectSingleNode("sourceParameter", definitionNode, null);
		// Without a sourceParameter element, the source name equals the base class name and the
		// parameter is optional. With one, each missing attribute falls back to those same
		// defaults.
		if(sourceParameterDefinitionNode == null) {
			this.sourceParameterName = getName();
			this.required = false;
		}
		else {
			this.sourceParameterName = XmlUtil.readAttributeString("parameterName", sourceParameterDefinitionNode, getName());
			this.required = XmlUtil.readAttributeBoolean("required", sourceParameterDefinitionNode, false);
		}
	}

	public String getSourceParameterName() {
		return sourceParameterName;
	}
	
	public boolean getRequired() {
		return required;
	}
}
