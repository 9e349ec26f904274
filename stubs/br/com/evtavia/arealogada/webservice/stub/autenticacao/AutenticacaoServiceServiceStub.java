/* Stand-in for the authentication service's generated Axis2 client, which is not in the tree: the operations its
 * callers call, answered by the back-end stand-in (backend.SoapStub, stubs/backend/soap/AutenticacaoService.xml). */
package br.com.evtavia.arealogada.webservice.stub.autenticacao;

import java.rmi.RemoteException;

import org.apache.axis2.AxisFault;

import backend.SoapStub;

public class AutenticacaoServiceServiceStub extends SoapStub {
	public AutenticacaoServiceServiceStub(String targetEndpoint) throws AxisFault {
		super(targetEndpoint);
	}

	public AutenticarUsuarioResponse autenticarUsuario(AutenticarUsuario request) throws RemoteException {
		return call("autenticarUsuario", request, new AutenticarUsuarioResponse());
	}

	public static class AutenticarUsuario extends Request {
	}

	public static class AutenticarUsuarioResponse extends Response {
		public String getAutenticarUsuarioReturn() {
			return value;
		}
	}
}
