/*
 * Builds the source fault handlers listed under faults/handlers/handler, one instance per element
 * in document order, through the fault handler factory. The list is empty when there is no handler
 * element. A handler element without a className attribute stops loading with a configuration
 * error.
 */
package evtavia.webservice.doui.source.definition;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

import evtavia.util.XmlUtil;
import evtavia.webservice.InvalidConfigurationException;
import evtavia.webservice.doui.fault.ISourceWebServiceFaultHandler;
import evtavia.webservice.doui.fault.WebServiceFaultHandlerFactory;

public class SourceFaultHandlerCollectionDefinition {

	protected final List<ISourceWebServiceFaultHandler> faultHandlers;
	
	public SourceFaultHandlerCollectionDefinition(Node definitionNode) throws InvalidConfigurationException {
		faultHandlers = new ArrayList<ISourceWebServiceFaultHandler>();

		for(Node faultHandlerDefinitionNode : XmlUtil.selectNodes("faults/handlers/handler", definitionNode)) {
			String faultHandlerClassName = XmlUtil.readAttributeString("className", faultHandlerDefinitionNode);
			if(faultHandlerClassName == null) {
				throw new InvalidConfigurationException("Missing fault handler class name (node /faults/handlers/handler/@className).");
			}
			faultHandlers.add(WebServiceFaultHandlerFactory.getSourceInstance(faultHandlerClassName));
		}
	}

	public List<ISourceWebServiceFaultHandler> getFaultHandlers() {
		return faultHandlers;
	}
}
