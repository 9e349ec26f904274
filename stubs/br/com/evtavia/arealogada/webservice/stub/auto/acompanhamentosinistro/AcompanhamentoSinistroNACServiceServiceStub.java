/* Stand-in for the auto claim tracking service's generated Axis2 client, which is not in the tree: the operations its
 * callers call, answered by the back-end stand-in (backend.SoapStub, stubs/backend/soap/AcompanhamentoSinistroNACService.xml). */
package br.com.evtavia.arealogada.webservice.stub.auto.acompanhamentosinistro;

import java.rmi.RemoteException;

import org.apache.axis2.AxisFault;

import backend.SoapStub;

public class AcompanhamentoSinistroNACServiceServiceStub extends SoapStub {
	public AcompanhamentoSinistroNACServiceServiceStub(String targetEndpoint) throws AxisFault {
		super(targetEndpoint);
	}

	public ListarDocumentoSinistroNACResponse listarDocumentoSinistroNAC(ListarDocumentoSinistroNAC request) throws RemoteException {
		return call("listarDocumentoSinistroNAC", request, new ListarDocumentoSinistroNACResponse());
	}

	public static class ListarDocumentoSinistroNAC extends Request {
		public void setApolice(String value) {
			set("apolice", value);
		}

		public void setCodCia(String value) {
			set("codCia", value);
		}

		public void setCodUnidEmis(String value) {
			set("codUnidEmis", value);
		}
	}

	public static class ListarDocumentoSinistroNACResponse extends Response {
		public String getListarDocumentoSinistroNACReturn() {
			return value;
		}
	}

	public ConsultarAcompanhamentoSinistroNACResponse consultarAcompanhamentoSinistroNAC(ConsultarAcompanhamentoSinistroNAC request) throws RemoteException {
		return call("consultarAcompanhamentoSinistroNAC", request, new ConsultarAcompanhamentoSinistroNACResponse());
	}

	public static class ConsultarAcompanhamentoSinistroNAC extends Request {
		public void setCpfCnpj(String value) {
			set("cpfCnpj", value);
		}

		public void setNumSinistro(String value) {
			set("numSinistro", value);
		}

		public void setSolic(String value) {
			set("solic", value);
		}

		public void setCodUnidRegul(String value) {
			set("codUnidRegul", value);
		}

		public void setApolice(String value) {
			set("apolice", value);
		}
	}

	public static class ConsultarAcompanhamentoSinistroNACResponse extends Response {
		public String getConsultarAcompanhamentoSinistroNACReturn() {
			return value;
		}
	}
}
