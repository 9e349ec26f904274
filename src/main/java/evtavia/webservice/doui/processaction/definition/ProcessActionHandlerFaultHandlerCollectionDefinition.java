/*
 * Builds the fault handler instances for one process action handler. Each faults/handlers/handler
 * element under the given node supplies a className attribute, which the factory turns into a
 * handler object, added in document order. With no such elements the list stays empty, and a
 * handler without className stops loading with an InvalidConfigurationException.
 */
package evtavia.webservice.doui.processaction.definition;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

import evtavia.util.XmlUtil;
import evtavia.webservice.InvalidConfigurationException;
import evtavia.webservice.doui.fault.IProcessActionHandlerWebServiceFaultHandler;
import evtavia.webservice.doui.fault.WebServiceFaultHandlerFactory;

/**
 * Definition of a process action handler's collection of fault handlers' definitions.
 */
public class ProcessActionHandlerFaultHandlerCollectionDefinition {
	protected final List<IProcessActionHandlerWebServiceFaultHandler> faultHandlers = 
		new ArrayList<IProcessActionHandlerWebServiceFaultHandler>();

	public ProcessActionHandlerFaultHandlerCollectionDefinition(
			Node definitionNode) throws InvalidConfigurationException {
		for(Node faultHandlerDefinitionNode: XmlUtil.selectNodes("faults/handlers/handler", definitionNode)) {
			String faultHandlerClassName = XmlUtil.readAttributeString("className", faultHandlerDefinitionNode);
			
			if (faultHandlerClassName == null) {
				throw new InvalidConfigurationException("Missing fault handler class name (node /faults/handlers/handler/@className).");
			}
			
			// Handlers are created once, at configuration load, and getFaultHandlers hands out
			// this same list on every call.
			faultHandlers.add(WebServiceFaultHandlerFactory.getProcessActionHandlerInstance(faultHandlerClassName));
		}
	}

	public List<IProcessActionHandlerWebServiceFaultHandler> getFaultHandlers() {
		return faultHandlers;
	}
}
