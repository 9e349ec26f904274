/*
 * Portal exception carrying the faults that no handler marked as handled, so callers can inspect
 * them.
 */
package evtavia.webservice.doui.fault;

import java.util.List;

import lumis.portal.PortalException;

import evtavia.webservice.adapter.fault.WebServiceFault;

public class WebServiceFaultNotHandledException extends PortalException {

    protected List<WebServiceFault> faults = null;

    public WebServiceFaultNotHandledException( String message, List<WebServiceFault> faults ) {

        super( message );
        // The list is stored as given, not copied.
        this.faults = faults;
    }

	public List<WebServiceFault> getFaults() {
		return faults;
	}

	public void setFaults(List<WebServiceFault> faults) {
		this.faults = faults;
	}

}
