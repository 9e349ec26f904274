/* Stand-in for the overdue auto boleto service's generated Axis2 client, which is not in the tree: the operations its
 * callers call, answered by the back-end stand-in (backend.SoapStub, stubs/backend/soap/ImpressaoBoletoAtrasoAutoService.xml). */
package br.com.evtavia.arealogada.webservice.stub.auto.boletoematraso;

import java.rmi.RemoteException;

import org.apache.axis2.AxisFault;

import backend.SoapStub;

public class ImpressaoBoletoAtrasoAutoServiceServiceStub extends SoapStub {
	public ImpressaoBoletoAtrasoAutoServiceServiceStub(String targetEndpoint) throws AxisFault {
		super(targetEndpoint);
	}

	public ListarFichaCompensacaoAutoResponse listarFichaCompensacaoAuto(ListarFichaCompensacaoAuto request) throws RemoteException {
		return call("listarFichaCompensacaoAuto", request, new ListarFichaCompensacaoAutoResponse());
	}

	public static class ListarFichaCompensacaoAuto extends Request {
		public void setCpfCnpj(String value) {
			set("cpfCnpj", value);
		}

		public void setApolice(String value) {
			set("apolice", value);
		}
	}

	public static class ListarFichaCompensacaoAutoResponse extends Response {
		public String getListarFichaCompensacaoAutoReturn() {
			return value;
		}
	}
}
