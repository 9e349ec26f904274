/* Stand-in for the boleto copy service's generated Axis2 client, which is not in the tree: the operations its
 * callers call, answered by the back-end stand-in (backend.SoapStub, stubs/backend/soap/CarneNOLService.xml). */
package br.com.evtavia.arealogada.webservice.stub.auto.segundaviaboleto;

import java.rmi.RemoteException;

import org.apache.axis2.AxisFault;

import backend.SoapStub;

public class CarneNOLServiceServiceStub extends SoapStub {
	public CarneNOLServiceServiceStub(String targetEndpoint) throws AxisFault {
		super(targetEndpoint);
	}

	public ListarFCResponse listarFC(ListarFC request) throws RemoteException {
		return call("listarFC", request, new ListarFCResponse());
	}

	public static class ListarFC extends Request {
		public void setOrigem(String value) {
			set("origem", value);
		}

		public void setCodigoCia(String value) {
			set("codigoCia", value);
		}

		public void setCodigoUnidadeEmissora(String value) {
			set("codigoUnidadeEmissora", value);
		}

		public void setNumeroApolice(String value) {
			set("numeroApolice", value);
		}

		public void setCodigoProduto(String value) {
			set("codigoProduto", value);
		}

		public void setNumeroEndosso(String value) {
			set("numeroEndosso", value);
		}
	}

	public static class ListarFCResponse extends Response {
		public String getListarFCReturn() {
			return value;
		}
	}

	// operations only the generated callback handler names
	public static class ConsultarFrotaResponse extends Response {
	}
}
