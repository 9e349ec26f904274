/* Stand-in for the public-area service's generated Axis2 client, which is not in the tree: the operations its
 * callers call, answered by the back-end stand-in (backend.SoapStub, stubs/backend/soap/AreaPublicaService.xml). */
package br.com.evtavia.arealogada.webservice.stub.areapublica;

import java.rmi.RemoteException;

import org.apache.axis2.AxisFault;

import backend.SoapStub;

public class AreaPublicaServiceServiceStub extends SoapStub {
	public AreaPublicaServiceServiceStub(String targetEndpoint) throws AxisFault {
		super(targetEndpoint);
	}

	public ObterNomeSeguradoResponse obterNomeSegurado(ObterNomeSegurado request) throws RemoteException {
		return call("obterNomeSegurado", request, new ObterNomeSeguradoResponse());
	}

	public static class ObterNomeSegurado extends Request {
		public void setCpfCnpj(String value) {
			set("cpfCnpj", value);
		}

		public void setIsPreCadastro(String value) {
			set("isPreCadastro", value);
		}
	}

	public static class ObterNomeSeguradoResponse extends Response {
		public String getObterNomeSeguradoReturn() {
			return value;
		}
	}

	public CriarContaUsuarioResponse criarContaUsuario(CriarContaUsuario request) throws RemoteException {
		return call("criarContaUsuario", request, new CriarContaUsuarioResponse());
	}

	public static class CriarContaUsuario extends Request {
		public void setCpfCnpj(String value) {
			set("cpfCnpj", value);
		}

		public void setCadastroNegocio(String value) {
			set("cadastroNegocio", value);
		}

		public void setApolice(String value) {
			set("apolice", value);
		}

		public void setCodSistemaOrigem(String value) {
			set("codSistemaOrigem", value);
		}

		public void setEmailPrincipal(String value) {
			set("emailPrincipal", value);
		}

		public void setTelefone(String value) {
			set("telefone", value);
		}

		public void setDddCelular(String value) {
			set("dddCelular", value);
		}

		public void setNumeroCelular(String value) {
			set("numeroCelular", value);
		}

		public void setSenha(String value) {
			set("senha", value);
		}

		public void setDataNascimento(String value) {
			set("dataNascimento", value);
		}
	}

	public static class CriarContaUsuarioResponse extends Response {
		public String getCriarContaUsuarioReturn() {
			return value;
		}
	}

	public ConsolidarPreCadastroResponse consolidarPreCadastro(ConsolidarPreCadastro request) throws RemoteException {
		return call("consolidarPreCadastro", request, new ConsolidarPreCadastroResponse());
	}

	/** The account's data, as CriarContaUsuario, with both confirmations. */
	public static class ConsolidarPreCadastro extends CriarContaUsuario {
		public void setConfirmacaoSenha(String value) {
			set("confirmacaoSenha", value);
		}

		public void setConfirmacaoEmail(String value) {
			set("confirmacaoEmail", value);
		}
	}

	public static class ConsolidarPreCadastroResponse extends Response {
		public String getConsolidarPreCadastroReturn() {
			return value;
		}
	}

	public VerificarEstatusCadastroResponse verificarEstatusCadastro(VerificarEstatusCadastro request) throws RemoteException {
		return call("verificarEstatusCadastro", request, new VerificarEstatusCadastroResponse());
	}

	public static class VerificarEstatusCadastro extends Request {
		public void setCpfCnpj(String value) {
			set("cpfCnpj", value);
		}
	}

	public static class VerificarEstatusCadastroResponse extends Response {
		public String getVerificarEstatusCadastroReturn() {
			return value;
		}
	}

	public ObterDadosPreCadastroResponse obterDadosPreCadastro(ObterDadosPreCadastro request) throws RemoteException {
		return call("obterDadosPreCadastro", request, new ObterDadosPreCadastroResponse());
	}

	public static class ObterDadosPreCadastro extends Request {
		public void setCpfCnpj(String value) {
			set("cpfCnpj", value);
		}

		public void setSenhaTemporaria(String value) {
			set("senhaTemporaria", value);
		}
	}

	public static class ObterDadosPreCadastroResponse extends Response {
		public String getObterDadosPreCadastroReturn() {
			return value;
		}
	}

	public RetornaListaDeProdutosResponse retornaListaDeProdutos(RetornaListaDeProdutos request) throws RemoteException {
		return call("retornaListaDeProdutos", request, new RetornaListaDeProdutosResponse());
	}

	public static class RetornaListaDeProdutos extends Request {
	}

	public static class RetornaListaDeProdutosResponse extends Response {
		public String getRetornaListaDeProdutosReturn() {
			return value;
		}
	}

	public OpcoesContatoResponse opcoesContato(OpcoesContato request) throws RemoteException {
		return call("opcoesContato", request, new OpcoesContatoResponse());
	}

	public static class OpcoesContato extends Request {
		public void setCpfCnpj(String value) {
			set("cpfCnpj", value);
		}
	}

	public static class OpcoesContatoResponse extends Response {
		public String getOpcoesContatoReturn() {
			return value;
		}
	}

	public EnviarCodigoConfirmacaoAlteraSenhaResponse enviarCodigoConfirmacaoAlteraSenha(EnviarCodigoConfirmacaoAlteraSenha request) throws RemoteException {
		return call("enviarCodigoConfirmacaoAlteraSenha", request, new EnviarCodigoConfirmacaoAlteraSenhaResponse());
	}

	public static class EnviarCodigoConfirmacaoAlteraSenha extends Request {
		public void setCpfCnpj(String value) {
			set("cpfCnpj", value);
		}

		public void setTipoContato(String value) {
			set("tipoContato", value);
		}
	}

	public static class EnviarCodigoConfirmacaoAlteraSenhaResponse extends Response {
		public String getEnviarCodigoConfirmacaoAlteraSenhaReturn() {
			return value;
		}
	}

	public ValidaCodigoConfirmacaoAlteraSenhaResponse validaCodigoConfirmacaoAlteraSenha(ValidaCodigoConfirmacaoAlteraSenha request) throws RemoteException {
		return call("validaCodigoConfirmacaoAlteraSenha", request, new ValidaCodigoConfirmacaoAlteraSenhaResponse());
	}

	public static class ValidaCodigoConfirmacaoAlteraSenha extends Request {
		public void setCpfCnpj(String value) {
			set("cpfCnpj", value);
		}

		public void setCodigoConfirmacao(String value) {
			set("codigoConfirmacao", value);
		}
	}

	public static class ValidaCodigoConfirmacaoAlteraSenhaResponse extends Response {
		public String getValidaCodigoConfirmacaoAlteraSenhaReturn() {
			return value;
		}
	}

	public AlterarSenhaResponse alterarSenha(AlterarSenha request) throws RemoteException {
		return call("alterarSenha", request, new AlterarSenhaResponse());
	}

	public static class AlterarSenha extends Request {
		public void setCpfCnpj(String value) {
			set("cpfCnpj", value);
		}

		public void setNovaSenha(String value) {
			set("novaSenha", value);
		}

		public void setNovaSenhaConfirmacao(String value) {
			set("novaSenhaConfirmacao", value);
		}

		public void setCodigoConfirmacao(String value) {
			set("codigoConfirmacao", value);
		}
	}

	public static class AlterarSenhaResponse extends Response {
		public String getAlterarSenhaReturn() {
			return value;
		}
	}

	// operations only the generated callback handler names
	public static class RetornaDisclaimerResponse extends Response {
	}
	public static class DoLoginAreaLogadaMobileResponse extends Response {
	}
}
