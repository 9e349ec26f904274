/*
 * Runs the fault handlers for a process action: the logging handler first, then the configured
 * ones, and each handler sees the full fault list. Any fault still not marked handled afterwards
 * is thrown back in a WebServiceFaultNotHandledException.
 */
package evtavia.webservice.doui.fault;

import java.util.ArrayList;
import java.util.List;

import lumis.doui.processaction.IProcessActionHandler;
import lumis.doui.processaction.ProcessActionContainer;

import evtavia.webservice.adapter.fault.WebServiceFault;
import evtavia.webservice.doui.processaction.definition.ProcessActionHandlerFaultHandlerCollectionDefinition;

public class ProcessActionHandlerFaultHandlerCollection {

	List<IProcessActionHandlerWebServiceFaultHandler> handlers;
	
	public ProcessActionHandlerFaultHandlerCollection(ProcessActionHandlerFaultHandlerCollectionDefinition processActionHandlerFaultHandlerCollectionDefinition) {
		
		this.handlers = new ArrayList<IProcessActionHandlerWebServiceFaultHandler>();
		
		handlers.add(WebServiceFaultHandlerFactory.getProcessActionHandlerInstance(LoggerFaultHandler.class.getName()));
		
		handlers.addAll(processActionHandlerFaultHandlerCollectionDefinition.getFaultHandlers());
	}

	public void handleFaults(List<WebServiceFault> faults, IProcessActionHandler processActionHandler, ProcessActionContainer processActionContainer) throws WebServiceFaultNotHandledException {

		List<WebServiceFault> faultsNotHandled = new ArrayList<WebServiceFault>();
		// An empty list returns before any handler runs, so nothing is logged.
		if ( faults.size() == 0 ) return;
		for (IProcessActionHandlerWebServiceFaultHandler handler : handlers){
			handler.handleFaults(faults, processActionHandler, processActionContainer);
		}
		// For example, with three faults where handlers mark two, the exception carries the
		// remaining one. The logger marks none, so with no configured handlers any fault throws.
		for (WebServiceFault fault : faults){
			if (!fault.getHandled()){
				faultsNotHandled.add(fault);
			}
		}
		if (faultsNotHandled.size() != 0){
			throw new WebServiceFaultNotHandledException("Não foi possível tratar o retorno do serviço.",faultsNotHandled);
		}
	}
}
