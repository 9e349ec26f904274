/*
 * Callback that receives the faults of a web service call made for a data source.
 */
package evtavia.webservice.doui.fault;

import java.util.List;

import lumis.doui.source.Source;

import evtavia.webservice.adapter.fault.WebServiceFault;

public interface ISourceWebServiceFaultHandler {

	void handleFaults(List<WebServiceFault> faults, Source source);
	
}
