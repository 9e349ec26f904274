/*
 * Callback that receives the faults of a web service call made for a process action handler,
 * together with that handler and its container.
 */
package evtavia.webservice.doui.fault;

import java.util.List;

import lumis.doui.processaction.IProcessActionHandler;
import lumis.doui.processaction.ProcessActionContainer;

import evtavia.webservice.adapter.fault.WebServiceFault;

public interface IProcessActionHandlerWebServiceFaultHandler {

	void handleFaults(List<WebServiceFault> faults, IProcessActionHandler processActionHandler, ProcessActionContainer processActionContainer);
	
}
