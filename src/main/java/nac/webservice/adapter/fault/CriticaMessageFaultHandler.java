/*
 * Scans the faults in order and copies the reason of the first unhandled
 * CriticaMessageWebServiceFault into the render request attribute exceptionMessage, leaving that
 * fault's handled flag unchanged.
 */
package nac.webservice.adapter.fault;

import java.util.List;

import lumis.doui.source.Source;

import evtavia.webservice.adapter.fault.WebServiceFault;
import evtavia.webservice.doui.fault.ISourceWebServiceFaultHandler;

public class CriticaMessageFaultHandler implements ISourceWebServiceFaultHandler {

	public void handleFaults(List<WebServiceFault> faults, Source control) {
		for (WebServiceFault fault : faults) {
			if (!fault.getHandled() && fault instanceof CriticaMessageWebServiceFault) {
				control.getDouiContext().getRenderRequest().setAttribute("exceptionMessage", fault.getReason());
				break;
			}
		}
	}

}
