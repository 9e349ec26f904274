/*
 * Moves faults into the fault list of a web service source and marks each one handled. For any
 * other kind of source it does nothing, and the faults stay unhandled.
 */
package evtavia.webservice.doui.fault;

import java.util.List;

import lumis.doui.source.Source;

import evtavia.webservice.adapter.fault.WebServiceFault;
import evtavia.webservice.doui.source.WebServiceSource;

public class CopyToWebServiceSourceFaultHandler implements ISourceWebServiceFaultHandler {

	public void handleFaults(List<WebServiceFault> faults, Source source) {
		if (source instanceof WebServiceSource){
			List<WebServiceFault> webServiceSourceFaults = ((WebServiceSource)source).getWebServiceFaults();
			for (WebServiceFault fault : faults){
			
				webServiceSourceFaults.add(fault);
				
				fault.setHandled ( true );
			}
		}		
	}
}
