/*
 * Runs fault handlers for data sources: the logging handler runs first, then the configured
 * handlers, and all faults left unhandled are thrown together.
 */
package evtavia.webservice.doui.fault;

import java.util.ArrayList;
import java.util.List;

import lumis.doui.source.Source;

import evtavia.webservice.adapter.fault.WebServiceFault;
import evtavia.webservice.doui.source.definition.SourceFaultHandlerCollectionDefinition;

public class SourceFaultHandlerCollection {

	List<ISourceWebServiceFaultHandler> handlers;
	
	public SourceFaultHandlerCollection(SourceFaultHandlerCollectionDefinition sourceFaultHandlerCollectionDefinition) {
		
		this.handlers = new ArrayList<ISourceWebServiceFaultHandler>();
		
		handlers.add(WebServiceFaultHandlerFactory.getSourceInstance(LoggerFaultHandler.class.getName()));
		
		handlers.addAll(sourceFaultHandlerCollectionDefinition.getFaultHandlers());
	}

	public void handleFaults(List<WebServiceFault> faults, Source source) throws WebServiceFaultNotHandledException {

		List<WebServiceFault> faultsNotHandled = new ArrayList<WebServiceFault>();
		// Because this returns before the handlers run, an empty fault list is neither logged nor
		// copied.
		if ( faults.size() == 0 ) return;
		for (ISourceWebServiceFaultHandler handler : handlers){
			handler.handleFaults(faults, source);
		}
		for (WebServiceFault fault : faults){
			if (!fault.getHandled()){
				faultsNotHandled.add(fault);
			}
		}
		// Handlers are not stopped early; each handler runs on the whole list, including faults
		// that an earlier handler already handled.
		if (faultsNotHandled.size() != 0){
			throw new WebServiceFaultNotHandledException("Não foi possível tratar o retorno do serviço.",faultsNotHandled);
		}
	}
}
