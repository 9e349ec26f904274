/* Stand-in for the call-centre service's generated Axis2 client, which is not in the tree: the operations its
 * callers call, answered by the back-end stand-in (backend.SoapStub, stubs/backend/soap/CentralAtendimentoService.xml). */
package br.com.evtavia.arealogada.webservice.stub.centralatendimento;

import java.rmi.RemoteException;

import org.apache.axis2.AxisFault;

import backend.SoapStub;

public class CentralAtendimentoServiceServiceStub extends SoapStub {
	public CentralAtendimentoServiceServiceStub(String targetEndpoint) throws AxisFault {
		super(targetEndpoint);
	}

	public GetDadosSeguradoResponse getDadosSegurado(GetDadosSegurado request) throws RemoteException {
		return call("getDadosSegurado", request, new GetDadosSeguradoResponse());
	}

	public static class GetDadosSegurado extends Request {
		public void setCpfCnpj(String value) {
			set("cpfCnpj", value);
		}
	}

	public static class GetDadosSeguradoResponse extends Response {
		public String getGetDadosSeguradoReturn() {
			return value;
		}
	}

	public AlterarDadosContatoSeguradoResponse alterarDadosContatoSegurado(AlterarDadosContatoSegurado request) throws RemoteException {
		return call("alterarDadosContatoSegurado", request, new AlterarDadosContatoSeguradoResponse());
	}

	public static class AlterarDadosContatoSegurado extends Request {
		public void setCpfCnpj(String value) {
			set("cpfCnpj", value);
		}

		public void setNovoEmail(String value) {
			set("novoEmail", value);
		}

		public void setDddCelular(String value) {
			set("dddCelular", value);
		}

		public void setNumeroCelular(String value) {
			set("numeroCelular", value);
		}
	}

	public static class AlterarDadosContatoSeguradoResponse extends Response {
		public String getAlterarDadosContatoSeguradoReturn() {
			return value;
		}
	}
}
