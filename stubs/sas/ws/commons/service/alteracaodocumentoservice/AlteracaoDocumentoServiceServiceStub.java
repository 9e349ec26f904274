/* Stand-in for the generated Axis2 client of the document-change back end
 * (AlteracaoDocumentoService), which is not in the tree: the operations the sas.ws.commons code
 * calls answer from stubs/backend/soap/<endpoint's service>.xml (see backend.AxisStandIn). */
package sas.ws.commons.service.alteracaodocumentoservice;

import java.rmi.RemoteException;

import org.apache.axis2.AxisFault;

import backend.AxisStandIn;

public class AlteracaoDocumentoServiceServiceStub extends AxisStandIn {
	public AlteracaoDocumentoServiceServiceStub(String endpoint) throws AxisFault {
		super(endpoint);
	}

	public ListarDocumentoSeguradoResponse listarDocumentoSegurado(ListarDocumentoSegurado request) throws RemoteException {
		ListarDocumentoSeguradoResponse response = new ListarDocumentoSeguradoResponse();
		response.value = answer("listarDocumentoSegurado", request, "listarDocumentoSeguradoReturn");
		return response;
	}

	public static class ListarDocumentoSegurado extends AxisStandIn.Bean {
		private static final long serialVersionUID = 1L;
		public void setNumCpfCnpj(String value) { put("numCpfCnpj", value); }
		public void setNumDocSeguro(String value) { put("numDocSeguro", value); }
		public void setNmeSenha(String value) { put("nmeSenha", value); }
		public void setNmeUsuario(String value) { put("nmeUsuario", value); }
		public void setSigTipoDoc(String value) { put("sigTipoDoc", value); }
	}

	public static class ListarDocumentoSeguradoResponse {
		private String value;

		public String getListarDocumentoSeguradoReturn() {
			return value;
		}
	}

	public RecuperarDocumentoResponse recuperarDocumento(RecuperarDocumento request) throws RemoteException {
		RecuperarDocumentoResponse response = new RecuperarDocumentoResponse();
		response.value = answer("recuperarDocumento", request, "recuperarDocumentoReturn");
		return response;
	}

	public static class RecuperarDocumento extends AxisStandIn.Bean {
		private static final long serialVersionUID = 1L;
		public void setNumDocSeguro(String value) { put("numDocSeguro", value); }
		public void setNmeSenha(String value) { put("nmeSenha", value); }
		public void setNmeUsuario(String value) { put("nmeUsuario", value); }
		public void setSigTipoDoc(String value) { put("sigTipoDoc", value); }
	}

	public static class RecuperarDocumentoResponse {
		private String value;

		public String getRecuperarDocumentoReturn() {
			return value;
		}
	}

	public RecuperarLogradouroResponse recuperarLogradouro(RecuperarLogradouro request) throws RemoteException {
		RecuperarLogradouroResponse response = new RecuperarLogradouroResponse();
		response.value = answer("recuperarLogradouro", request, "recuperarLogradouroReturn");
		return response;
	}

	public static class RecuperarLogradouro extends AxisStandIn.Bean {
		private static final long serialVersionUID = 1L;
		public void setCep(String value) { put("cep", value); }
		public void setComplCep(String value) { put("complCep", value); }
	}

	public static class RecuperarLogradouroResponse {
		private String value;

		public String getRecuperarLogradouroReturn() {
			return value;
		}
	}

	public AlterarDocumentoResponse alterarDocumento(AlterarDocumento request) throws RemoteException {
		AlterarDocumentoResponse response = new AlterarDocumentoResponse();
		response.value = answer("alterarDocumento", request, "alterarDocumentoReturn");
		return response;
	}

	public static class AlterarDocumento extends AxisStandIn.Bean {
		private static final long serialVersionUID = 1L;
		public void setCodAgenciaDep(String value) { put("codAgenciaDep", value); }
		public void setCodBancoDep(String value) { put("codBancoDep", value); }
		public void setCodDDDCelSegdo(String value) { put("codDDDCelSegdo", value); }
		public void setCodDDDComSegdo(String value) { put("codDDDComSegdo", value); }
		public void setCodDDDSegdo(String value) { put("codDDDSegdo", value); }
		public void setCodDvAgenciaDep(String value) { put("codDvAgenciaDep", value); }
		public void setCodDvContaDep(String value) { put("codDvContaDep", value); }
		public void setCodProfPessoa(String value) { put("codProfPessoa", value); }
		public void setCodTipoCarroc(String value) { put("codTipoCarroc", value); }
		public void setDatEmissaoIdent(String value) { put("datEmissaoIdent", value); }
		public void setDatNascSegdo(String value) { put("datNascSegdo", value); }
		public void setDatSaidaVeiculoRevenda(String value) { put("datSaidaVeiculoRevenda", value); }
		public void setDscCelularSegdo(String value) { put("dscCelularSegdo", value); }
		public void setDscComplEndereco(String value) { put("dscComplEndereco", value); }
		public void setDscComplEnderecoEnxoval(String value) { put("dscComplEnderecoEnxoval", value); }
		public void setDscEmailSegdo(String value) { put("dscEmailSegdo", value); }
		public void setDscLograEndereco(String value) { put("dscLograEndereco", value); }
		public void setDscLograEnderecoEnxoval(String value) { put("dscLograEnderecoEnxoval", value); }
		public void setDscTelComSegdo(String value) { put("dscTelComSegdo", value); }
		public void setDscTelSegdo(String value) { put("dscTelSegdo", value); }
		public void setFlagAltera(String value) { put("flagAltera", value); }
		public void setFlgImprimeCondGerais(String value) { put("flgImprimeCondGerais", value); }
		public void setFlgMesmoRisco(String value) { put("flgMesmoRisco", value); }
		public void setIdcNaturezaDocIdent(String value) { put("idcNaturezaDocIdent", value); }
		public void setIdcOpcaoCorresp(String value) { put("idcOpcaoCorresp", value); }
		public void setIdcTipoBeneficiario(String value) { put("idcTipoBeneficiario", value); }
		public void setIdcTipoPessoaDep(String value) { put("idcTipoPessoaDep", value); }
		public void setNmeBairroEndereco(String value) { put("nmeBairroEndereco", value); }
		public void setNmeBairroEnderecoEnxoval(String value) { put("nmeBairroEnderecoEnxoval", value); }
		public void setNmeBeneficiario(String value) { put("nmeBeneficiario", value); }
		public void setNmeCidadeEndereco(String value) { put("nmeCidadeEndereco", value); }
		public void setNmeCidadeEnderecoEnxoval(String value) { put("nmeCidadeEnderecoEnxoval", value); }
		public void setNmeOrgaoEmitIdent(String value) { put("nmeOrgaoEmitIdent", value); }
		public void setNmePessoaDep(String value) { put("nmePessoaDep", value); }
		public void setNmeSegurado(String value) { put("nmeSegurado", value); }
		public void setNmeSenha(String value) { put("nmeSenha", value); }
		public void setNmeUsuario(String value) { put("nmeUsuario", value); }
		public void setNumCepEndereco(String value) { put("numCepEndereco", value); }
		public void setNumCepEnderecoEnxoval(String value) { put("numCepEnderecoEnxoval", value); }
		public void setNumCgcCpfRevenda(String value) { put("numCgcCpfRevenda", value); }
		public void setNumCnpjCpfDep(String value) { put("numCnpjCpfDep", value); }
		public void setNumComplCepEndereco(String value) { put("numComplCepEndereco", value); }
		public void setNumComplCepEnderecoEnxoval(String value) { put("numComplCepEnderecoEnxoval", value); }
		public void setNumContaCorDep(String value) { put("numContaCorDep", value); }
		public void setNumCpfCnpjBeneficiario(String value) { put("numCpfCnpjBeneficiario", value); }
		public void setNumDiaVenctoCobr(String value) { put("numDiaVenctoCobr", value); }
		public void setNumDocSeguro(String value) { put("numDocSeguro", value); }
		public void setNumIdentidade(String value) { put("numIdentidade", value); }
		public void setNumNotaFiscal(String value) { put("numNotaFiscal", value); }
		public void setPlaca(String value) { put("placa", value); }
		public void setSigFormaPgtDev(String value) { put("sigFormaPgtDev", value); }
		public void setSigTipoDoc(String value) { put("sigTipoDoc", value); }
		public void setSigUfEndereco(String value) { put("sigUfEndereco", value); }
		public void setSigUfEnderecoEnxoval(String value) { put("sigUfEnderecoEnxoval", value); }
		public void setUfPlaca(String value) { put("ufPlaca", value); }
	}

	public static class AlterarDocumentoResponse {
		private String value;

		public String getAlterarDocumentoReturn() {
			return value;
		}
	}
}
