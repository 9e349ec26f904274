/* Stand-in for the generated Axis2 client of the quote-request back end
 * (SolicitarCalculoService), which is not in the tree: the operations the sas.ws.commons code
 * calls answer from stubs/backend/soap/<endpoint's service>.xml (see backend.AxisStandIn). */
package sas.ws.commons.service.solicitarcalculoservice;

import java.rmi.RemoteException;

import org.apache.axis2.AxisFault;

import backend.AxisStandIn;

public class SolicitarCalculoServiceServiceStub extends AxisStandIn {
	public SolicitarCalculoServiceServiceStub(String endpoint) throws AxisFault {
		super(endpoint);
	}

	public BuscaEnderecoPorCEPResponse buscaEnderecoPorCEP(BuscaEnderecoPorCEP request) throws RemoteException {
		BuscaEnderecoPorCEPResponse response = new BuscaEnderecoPorCEPResponse();
		response.value = answer("buscaEnderecoPorCEP", request, "buscaEnderecoPorCEPReturn");
		return response;
	}

	public static class BuscaEnderecoPorCEP extends AxisStandIn.Bean {
		private static final long serialVersionUID = 1L;
		public void setCep(String value) { put("cep", value); }
	}

	public static class BuscaEnderecoPorCEPResponse {
		private String value;

		public String getBuscaEnderecoPorCEPReturn() {
			return value;
		}
	}

	public EnviaCalculoResponse enviaCalculo(EnviaCalculo request) throws RemoteException {
		EnviaCalculoResponse response = new EnviaCalculoResponse();
		response.value = answer("enviaCalculo", request, "enviaCalculoReturn");
		return response;
	}

	public static class EnviaCalculo extends AxisStandIn.Bean {
		private static final long serialVersionUID = 1L;
		public void setAno(String value) { put("ano", value); }
		public void setBairro(String value) { put("bairro", value); }
		public void setCep(String value) { put("cep", value); }
		public void setCidade(String value) { put("cidade", value); }
		public void setComplemento(String value) { put("complemento", value); }
		public void setContratarCartao(boolean value) { put("contratarCartao", value); }
		public void setCpf_cnpj(String value) { put("cpf_cnpj", value); }
		public void setEmail1(String value) { put("email1", value); }
		public void setEmail2(String value) { put("email2", value); }
		public void setEmail3(String value) { put("email3", value); }
		public void setEstado(String value) { put("estado", value); }
		public void setLogradouro(String value) { put("logradouro", value); }
		public void setMarca(String value) { put("marca", value); }
		public void setModelo(String value) { put("modelo", value); }
		public void setNome(String value) { put("nome", value); }
		public void setNumero(String value) { put("numero", value); }
		public void setPermitirCorrespondencia(boolean value) { put("permitirCorrespondencia", value); }
		public void setPermitirCorrespondenciaEmMassa(boolean value) { put("permitirCorrespondenciaEmMassa", value); }
		public void setPermitirEmail(boolean value) { put("permitirEmail", value); }
		public void setPermitirEmailEmMassa(boolean value) { put("permitirEmailEmMassa", value); }
		public void setPermitirSMS(boolean value) { put("permitirSMS", value); }
		public void setPermitirTelefonemas(boolean value) { put("permitirTelefonemas", value); }
		public void setSexo(String value) { put("sexo", value); }
		public void setTelefone3(String value) { put("telefone3", value); }
		public void setTelefone4(String value) { put("telefone4", value); }
		public void setTelefoneCelular(String value) { put("telefoneCelular", value); }
		public void setTelefonePrincipal(String value) { put("telefonePrincipal", value); }
		public void setTipoPessoa(int value) { put("tipoPessoa", value); }
		public void setTipoResidencia(int value) { put("tipoResidencia", value); }
		public void setTipoSeguro(int value) { put("tipoSeguro", value); }
		public void setTipoSolicitacao(int value) { put("tipoSolicitacao", value); }
		public void setVigenciaSeguroAnterior(String value) { put("vigenciaSeguroAnterior", value); }
	}

	public static class EnviaCalculoResponse {
		private String value;

		public String getEnviaCalculoReturn() {
			return value;
		}
	}
}
