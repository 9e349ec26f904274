/* Stand-in for the generated Axis2 client of the policy/endorsement copy back end
 * (DocumentoViaApoliceEndossoService), which is not in the tree: the operation the sas.ws.commons
 * code calls answers from stubs/backend/soap/<endpoint's service>.xml (see backend.AxisStandIn). */
package sas.ws.commons.service.documentoviaapoliceendossoservice;

import java.rmi.RemoteException;

import org.apache.axis2.AxisFault;

import backend.AxisStandIn;

public class DocumentoViaApoliceEndossoServiceServiceStub extends AxisStandIn {
	public DocumentoViaApoliceEndossoServiceServiceStub(String endpoint) throws AxisFault {
		super(endpoint);
	}

	public ListarDocumentoViaApoliceResponse listarDocumentoViaApolice(ListarDocumentoViaApolice request) throws RemoteException {
		ListarDocumentoViaApoliceResponse response = new ListarDocumentoViaApoliceResponse();
		response.value = answer("listarDocumentoViaApolice", request, "listarDocumentoViaApoliceReturn");
		return response;
	}

	public static class ListarDocumentoViaApolice extends AxisStandIn.Bean {
		private static final long serialVersionUID = 1L;
		public void setOrigem(String value) { put("origem", value); }
	}

	public static class ListarDocumentoViaApoliceResponse {
		private String value;

		public String getListarDocumentoViaApoliceReturn() {
			return value;
		}
	}
}
