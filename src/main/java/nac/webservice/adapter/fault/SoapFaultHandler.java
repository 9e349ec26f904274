/*
 * Marks the first unhandled fault as handled and puts its reason in the render request attribute
 * SAUDE_FAULT_MESSAGE; later faults stay untouched, and an empty list sets nothing.
 */
package nac.webservice.adapter.fault;

import java.util.List;

import lumis.doui.source.Source;

import evtavia.webservice.adapter.fault.WebServiceFault;
import evtavia.webservice.doui.fault.ISourceWebServiceFaultHandler;

public class SoapFaultHandler implements ISourceWebServiceFaultHandler{
	
	public void handleFaults(List<WebServiceFault> faults, Source control) {
		for (WebServiceFault fault : faults) {
			if (!fault.getHandled() && fault instanceof WebServiceFault) {
				fault.setHandled(true);
				control.getDouiContext().getRenderRequest().setAttribute("SAUDE_FAULT_MESSAGE",fault.getReason());
				break;
			}
		}
	}
	

}
