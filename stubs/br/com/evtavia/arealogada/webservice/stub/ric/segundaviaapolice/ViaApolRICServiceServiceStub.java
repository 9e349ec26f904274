/* Stand-in for the RIC policy copy service's generated Axis2 client, which is not in the tree: the operations its
 * callers call, answered by the back-end stand-in (backend.SoapStub, stubs/backend/soap/ViaApolRICService.xml). */
package br.com.evtavia.arealogada.webservice.stub.ric.segundaviaapolice;

import java.rmi.RemoteException;

import org.apache.axis2.AxisFault;

import backend.SoapStub;
import br.com.evtavia.arealogada.webservice.stub.residencial.segundaviaapolice.ViaApolMassifServiceServiceStub;

public class ViaApolRICServiceServiceStub extends SoapStub {
	public ViaApolRICServiceServiceStub(String targetEndpoint) throws AxisFault {
		super(targetEndpoint);
	}

	public BuscarLinkResponse buscarLink(BuscarLink request) throws RemoteException {
		return call("buscarLink", request, new BuscarLinkResponse());
	}

	/** The same request and answer as the residential policy copy's. */
	public static class BuscarLink extends ViaApolMassifServiceServiceStub.BuscarLink {
	}

	public static class BuscarLinkResponse extends ViaApolMassifServiceServiceStub.BuscarLinkResponse {
	}
}
