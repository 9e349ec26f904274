/*
 * Writes every fault it receives to the service log as one error entry, for both sources and
 * process action handlers, and never marks faults handled.
 */
package evtavia.webservice.doui.fault;

import java.util.List;

import lumis.doui.processaction.IProcessActionHandler;
import lumis.doui.processaction.ProcessActionContainer;
import lumis.doui.source.Source;
import lumis.util.log.ILogger;
import lumis.util.log.LoggerFactory;

import evtavia.webservice.adapter.fault.WebServiceFault;

public class LoggerFaultHandler implements ISourceWebServiceFaultHandler, IProcessActionHandlerWebServiceFaultHandler {

	private static ILogger logger = LoggerFactory.getServiceLogger("evtavia.webservice");
	
	public void handleFaults(List<WebServiceFault> faults, Source source) {
		
		handleFaults(faults);
	}

	public void handleFaults(List<WebServiceFault> faults,
			IProcessActionHandler processActionHandler,
			ProcessActionContainer processActionContainer) {
		
		handleFaults(faults);
	}

	private void handleFaults(List<WebServiceFault> faults){
		// The entry starts with the class name and appends each fault's toString with no separator
		// between them.
		StringBuilder faultsStr = new StringBuilder(getClass().getName());
		for (WebServiceFault fault : faults){
			faultsStr.append(fault.toString());
		}
		logger.error(faultsStr);
		
	}
}
