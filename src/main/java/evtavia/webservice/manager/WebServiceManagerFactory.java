/*
 * Creates a new manager on each call. Each creation rereads the endpoint definition and builds a
 * new client stub.
 */
package evtavia.webservice.manager;

import lumis.portal.PortalException;
import lumis.portal.serviceinterface.IServiceInterfaceRequest;

public class WebServiceManagerFactory {

	public static IPorDentroEvtaviaManager getPorDentroEvtaviaServiceManager(IServiceInterfaceRequest request) throws PortalException {
		return new PorDentroEvtaviaManager(request);
	}
}
