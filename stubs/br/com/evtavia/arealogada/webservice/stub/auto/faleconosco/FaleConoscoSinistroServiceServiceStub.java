/* Stand-in for the claim contact service's generated Axis2 client, which is not in the tree: the operations its
 * callers call, answered by the back-end stand-in (backend.SoapStub, stubs/backend/soap/FaleConoscoSinistroService.xml). */
package br.com.evtavia.arealogada.webservice.stub.auto.faleconosco;

import java.rmi.RemoteException;

import org.apache.axis2.AxisFault;

import backend.SoapStub;

public class FaleConoscoSinistroServiceServiceStub extends SoapStub {
	public FaleConoscoSinistroServiceServiceStub(String targetEndpoint) throws AxisFault {
		super(targetEndpoint);
	}

	public ListarDocumentoSinistroResponse listarDocumentoSinistro(ListarDocumentoSinistro request) throws RemoteException {
		return call("listarDocumentoSinistro", request, new ListarDocumentoSinistroResponse());
	}

	public static class ListarDocumentoSinistro extends Request {
		public void setCpfCnpj(String value) {
			set("cpfCnpj", value);
		}

		public void setApolice(String value) {
			set("apolice", value);
		}
	}

	public static class ListarDocumentoSinistroResponse extends Response {
		public String getListarDocumentoSinistroReturn() {
			return value;
		}
	}
}
