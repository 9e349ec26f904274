/*
 * Reads a response that carries a script for the browser. After the base class has parsed the
 * match expression, it requires a runJavascriptResponse child and stores its script value. Without
 * that child, loading stops with an InvalidConfigurationException that includes the offending XML.
 */
package evtavia.webservice.doui.processaction.definition;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import evtavia.util.XmlUtil;
import evtavia.webservice.InvalidConfigurationException;

/**
 * Definition of a response that executes some javascript code
 * in the context of the browser.
 */
public class RunJavascriptResponseDefinition extends ResponseDefinition {
	private final String script;
	
	public RunJavascriptResponseDefinition(
			Node definitionNode,
			ProcessActionHandlerWebServiceAdapterDefinition processActionHandlerDefinition)
			throws InvalidConfigurationException {
		super(definitionNode, processActionHandlerDefinition);
        Node runJavascriptResponseDefinitionNode = XmlUtil.selectSingleNode("runJavascriptResponse", definitionNode);
        
        if (runJavascriptResponseDefinitionNode == null) {
            throw new InvalidConfigurationException(
                    "runJavascriptResponse element is required for this response type:"
                           	+ XmlUtil.getXmlString((Element)definitionNode));
        }
        
        // Read once at load time; getScript returns the stored text with no further processing.
        this.script = XmlUtil.readAttributeOrNodeNillableString(runJavascriptResponseDefinitionNode, "script");
	}

	public String getScript() {
		return script;
	}
}
