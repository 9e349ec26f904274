/* Stand-in for the RIC policy copy service's generated Axis2 client, which is not in the tree: the operations its
 * callers call, answered by the back-end stand-in (backend.SoapStub, stubs/backend/soap/ViaApolRICService.xml). */
package br.com.evtavia.arealogada.webservice.stub.ric.segundaviaapolice;

import java.rmi.RemoteException;

import org.apache.axis2.AxisFault;

import backend.SoapStub;

public class ViaApolRICServiceServiceStub extends SoapStub {
	public ViaApolRICServiceServiceStub(String targetEndpoint) throws AxisFault {
		super(targetEndpoint);
	}

	public BuscarLinkResponse buscarLink(BuscarLink request) throws RemoteException {
		return call("buscarLink", request, new BuscarLinkResponse());
	}

	public static class BuscarLink extends Request {
		public void setCodigoCia(String value) {
			set("codigoCia", value);
		}

		public void setCodigoUnidadeEmissora(String value) {
			set("codigoUnidadeEmissora", value);
		}

		public void setSigProduto(String value) {
			set("sigProduto", value);
		}

		public void setNumeroApolice(String value) {
			set("numeroApolice", value);
		}
	}

	public static class BuscarLinkResponse extends Response {
		public String getBuscarLinkReturn() {
			return value;
		}
	}
}
