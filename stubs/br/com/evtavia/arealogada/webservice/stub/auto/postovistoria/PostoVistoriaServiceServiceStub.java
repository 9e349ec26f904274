/* Stand-in for the inspection post service's generated Axis2 client, which is not in the tree: the operations its
 * callers call, answered by the back-end stand-in (backend.SoapStub, stubs/backend/soap/PostoVistoriaService.xml). */
package br.com.evtavia.arealogada.webservice.stub.auto.postovistoria;

import java.rmi.RemoteException;

import org.apache.axis2.AxisFault;

import backend.SoapStub;

public class PostoVistoriaServiceServiceStub extends SoapStub {
	public PostoVistoriaServiceServiceStub(String targetEndpoint) throws AxisFault {
		super(targetEndpoint);
	}

	public ListarPostoVistoriaResponse listarPostoVistoria(ListarPostoVistoria request) throws RemoteException {
		return call("listarPostoVistoria", request, new ListarPostoVistoriaResponse());
	}

	public static class ListarPostoVistoria extends Request {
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

	public static class ListarPostoVistoriaResponse extends Response {
		public String getListarPostoVistoriaReturn() {
			return value;
		}
	}
}
