/*
 * Contract for the remote authentication call: ev and cpfcnpj go in, and the reply text comes out.
 */
package evtavia.webservice.manager;

import lumis.portal.PortalException;

public interface IPorDentroEvtaviaManager {
	
	public String autenticarCorretor(String ev, String cpfcnpj) throws PortalException;

}
