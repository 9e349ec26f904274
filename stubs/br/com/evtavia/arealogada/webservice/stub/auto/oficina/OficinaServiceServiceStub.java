/* Stand-in for the repair shop service's generated Axis2 client, which is not in the tree: the operations its
 * callers call, answered by the back-end stand-in (backend.SoapStub, stubs/backend/soap/OficinaService.xml). */
package br.com.evtavia.arealogada.webservice.stub.auto.oficina;

import java.rmi.RemoteException;

import org.apache.axis2.AxisFault;

import backend.SoapStub;

public class OficinaServiceServiceStub extends SoapStub {
	public OficinaServiceServiceStub(String targetEndpoint) throws AxisFault {
		super(targetEndpoint);
	}

	public ListarOficinaResponse listarOficina(ListarOficina request) throws RemoteException {
		return call("listarOficina", request, new ListarOficinaResponse());
	}

	public static class ListarOficina extends Request {
		public void setEstado(String value) {
			set("estado", value);
		}

		public void setCidade(String value) {
			set("cidade", value);
		}

		public void setBairro(String value) {
			set("bairro", value);
		}
	}

	public static class ListarOficinaResponse extends Response {
		public String getListarOficinaReturn() {
			return value;
		}
	}

	// operations only the generated callback handler names
	public static class GetOficinaResponse extends Response {
	}
}
