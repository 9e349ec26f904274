/* Stand-in for the auto billing service's generated Axis2 client, which is not in the tree: the operations its
 * callers call, answered by the back-end stand-in (backend.SoapStub, stubs/backend/soap/InstrumentoCobrancaService.xml). */
package br.com.evtavia.arealogada.webservice.stub.auto.historicopagamento;

import java.rmi.RemoteException;

import org.apache.axis2.AxisFault;

import backend.SoapStub;

public class InstrumentoCobrancaServiceServiceStub extends SoapStub {
	public InstrumentoCobrancaServiceServiceStub(String targetEndpoint) throws AxisFault {
		super(targetEndpoint);
	}

	public ConsultarHistoricoDePagamentoResponse consultarHistoricoDePagamento(ConsultarHistoricoDePagamento request) throws RemoteException {
		return call("consultarHistoricoDePagamento", request, new ConsultarHistoricoDePagamentoResponse());
	}

	public static class ConsultarHistoricoDePagamento extends Request {
		public void setCodigoDoCia(String value) {
			set("codigoDoCia", value);
		}

		public void setCodigoDaUnidadeEmissora(String value) {
			set("codigoDaUnidadeEmissora", value);
		}

		public void setNumeroDaApolice(String value) {
			set("numeroDaApolice", value);
		}
	}

	public static class ConsultarHistoricoDePagamentoResponse extends Response {
		public String getConsultarHistoricoDePagamentoReturn() {
			return value;
		}
	}

	public ConsultaParcelasResponse consultaParcelas(ConsultaParcelas request) throws RemoteException {
		return call("consultaParcelas", request, new ConsultaParcelasResponse());
	}

	public static class ConsultaParcelas extends Request {
		public void setCodigoCia(String value) {
			set("codigoCia", value);
		}

		public void setCodigoUnidadeEmissora(String value) {
			set("codigoUnidadeEmissora", value);
		}

		public void setNumeroApolice(String value) {
			set("numeroApolice", value);
		}

		public void setEndosso(String value) {
			set("endosso", value);
		}

		public void setProduto(String value) {
			set("produto", value);
		}
	}

	public static class ConsultaParcelasResponse extends Response {
		public String getConsultaParcelasReturn() {
			return value;
		}
	}

	// operations only the generated callback handler names
	public static class DestroyResponse extends Response {
	}
	public static class InitResponse extends Response {
	}
	public static class ConsultaApoliceResponse extends Response {
	}
}
