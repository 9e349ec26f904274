/* Stand-in for the insured kit service's generated Axis2 client, which is not in the tree: the operations its
 * callers call, answered by the back-end stand-in (backend.SoapStub, stubs/backend/soap/KitSeguradoService.xml). */
package br.com.evtavia.arealogada.webservice.stub.auto.kitsegurado;

import java.rmi.RemoteException;

import org.apache.axis2.AxisFault;

import backend.SoapStub;

public class KitSeguradoServiceServiceStub extends SoapStub {
	public KitSeguradoServiceServiceStub(String targetEndpoint) throws AxisFault {
		super(targetEndpoint);
	}

	public ListaDocumentoResponse listaDocumento(ListaDocumento request) throws RemoteException {
		return call("listaDocumento", request, new ListaDocumentoResponse());
	}

	public static class ListaDocumento extends Request {
		public void setCodigoCia(String value) {
			set("codigoCia", value);
		}

		public void setCodigoUnidadeEmissora(String value) {
			set("codigoUnidadeEmissora", value);
		}

		public void setCpfcnpj(String value) {
			set("cpfcnpj", value);
		}

		public void setNumeroApolice(String value) {
			set("numeroApolice", value);
		}
	}

	public static class ListaDocumentoResponse extends Response {
		public String getListaDocumentoReturn() {
			return value;
		}
	}
}
