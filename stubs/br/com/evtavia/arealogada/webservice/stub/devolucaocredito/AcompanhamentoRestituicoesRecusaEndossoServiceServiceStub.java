/* Stand-in for the credit refund tracking service's generated Axis2 client, which is not in the tree: the operations its
 * callers call, answered by the back-end stand-in (backend.SoapStub, stubs/backend/soap/AcompanhamentoRestituicoesRecusaEndossoService.xml). */
package br.com.evtavia.arealogada.webservice.stub.devolucaocredito;

import java.rmi.RemoteException;

import org.apache.axis2.AxisFault;

import backend.SoapStub;

public class AcompanhamentoRestituicoesRecusaEndossoServiceServiceStub extends SoapStub {
	public AcompanhamentoRestituicoesRecusaEndossoServiceServiceStub(String targetEndpoint) throws AxisFault {
		super(targetEndpoint);
	}

	public ListarRecusaEndossoResponse listarRecusaEndosso(ListarRecusaEndosso request) throws RemoteException {
		return call("listarRecusaEndosso", request, new ListarRecusaEndossoResponse());
	}

	public static class ListarRecusaEndosso extends Request {
		public void setCodOrigemDoc(String value) {
			set("codOrigemDoc", value);
		}

		public void setSigSistema(String value) {
			set("sigSistema", value);
		}
	}

	public static class ListarRecusaEndossoResponse extends Response {
		public String getListarRecusaEndossoReturn() {
			return value;
		}
	}

	public ConsultarInfoCCCResponse consultarInfoCCC(ConsultarInfoCCC request) throws RemoteException {
		return call("consultarInfoCCC", request, new ConsultarInfoCCCResponse());
	}

	public static class ConsultarInfoCCC extends Request {
		public void setCpfcnpj(String value) {
			set("cpfcnpj", value);
		}

		public void setNome(String value) {
			set("nome", value);
		}

		public void setBanco(String value) {
			set("banco", value);
		}

		public void setAgencia(String value) {
			set("agencia", value);
		}

		public void setDv_agencia(String value) {
			set("dv_agencia", value);
		}

		public void setCc(String value) {
			set("cc", value);
		}

		public void setDv_cc(String value) {
			set("dv_cc", value);
		}

		public void setCod_devolucao(String value) {
			set("cod_devolucao", value);
		}

		public void setTipoPessoa(String value) {
			set("tipoPessoa", value);
		}

		public void setValor(String value) {
			set("valor", value);
		}

		public void setOpcao(String value) {
			set("opcao", value);
		}

		public void setVoucher(String value) {
			set("voucher", value);
		}

		public void setCia(String value) {
			set("cia", value);
		}

		public void setIdPagto(String value) {
			set("idPagto", value);
		}

		public void setDataPagto(String value) {
			set("dataPagto", value);
		}
	}

	public static class ConsultarInfoCCCResponse extends Response {
		public String getConsultarInfoCCCReturn() {
			return value;
		}
	}

	// operations only the generated callback handler names
	public static class ListarDevolucoesResponse extends Response {
	}
}
