/* Stand-in for the policyholder service's generated Axis2 client, which is not in the tree: the operations its
 * callers call, answered by the back-end stand-in (backend.SoapStub, stubs/backend/soap/SeguradoService.xml). */
package br.com.evtavia.arealogada.webservice.stub.segurado;

import java.rmi.RemoteException;

import org.apache.axis2.AxisFault;

import backend.SoapStub;

public class SeguradoServiceServiceStub extends SoapStub {
	public SeguradoServiceServiceStub(String targetEndpoint) throws AxisFault {
		super(targetEndpoint);
	}

	public RetornaListaDeApolicesAssociadasResponse retornaListaDeApolicesAssociadas(RetornaListaDeApolicesAssociadas request) throws RemoteException {
		return call("retornaListaDeApolicesAssociadas", request, new RetornaListaDeApolicesAssociadasResponse());
	}

	public static class RetornaListaDeApolicesAssociadas extends Request {
		public void setCpfCnpj(String value) {
			set("cpfCnpj", value);
		}
	}

	public static class RetornaListaDeApolicesAssociadasResponse extends Response {
		public String getRetornaListaDeApolicesAssociadasReturn() {
			return value;
		}
	}

	public RetornaListaDeApolicesResponse retornaListaDeApolices(RetornaListaDeApolices request) throws RemoteException {
		return call("retornaListaDeApolices", request, new RetornaListaDeApolicesResponse());
	}

	public static class RetornaListaDeApolices extends Request {
		public void setCpfCnpj(String value) {
			set("cpfCnpj", value);
		}
	}

	public static class RetornaListaDeApolicesResponse extends Response {
		public String getRetornaListaDeApolicesReturn() {
			return value;
		}
	}

	public RetornaListaDeProdutosDasApolicesAssocResponse retornaListaDeProdutosDasApolicesAssoc(RetornaListaDeProdutosDasApolicesAssoc request) throws RemoteException {
		return call("retornaListaDeProdutosDasApolicesAssoc", request, new RetornaListaDeProdutosDasApolicesAssocResponse());
	}

	public static class RetornaListaDeProdutosDasApolicesAssoc extends Request {
		public void setCpfCnpj(String value) {
			set("cpfCnpj", value);
		}
	}

	public static class RetornaListaDeProdutosDasApolicesAssocResponse extends Response {
		public String getRetornaListaDeProdutosDasApolicesAssocReturn() {
			return value;
		}
	}

	public BuscarDadosSeguradoResponse buscarDadosSegurado(BuscarDadosSegurado request) throws RemoteException {
		return call("buscarDadosSegurado", request, new BuscarDadosSeguradoResponse());
	}

	public static class BuscarDadosSegurado extends Request {
		public void setCpfCnpj(String value) {
			set("cpfCnpj", value);
		}
	}

	public static class BuscarDadosSeguradoResponse extends Response {
		public String getBuscarDadosSeguradoReturn() {
			return value;
		}
	}

	public RetornaListaDeEnderecosDoSeguradoResponse retornaListaDeEnderecosDoSegurado(RetornaListaDeEnderecosDoSegurado request) throws RemoteException {
		return call("retornaListaDeEnderecosDoSegurado", request, new RetornaListaDeEnderecosDoSeguradoResponse());
	}

	public static class RetornaListaDeEnderecosDoSegurado extends Request {
		public void setCpfCnpj(String value) {
			set("cpfCnpj", value);
		}
	}

	public static class RetornaListaDeEnderecosDoSeguradoResponse extends Response {
		public String getRetornaListaDeEnderecosDoSeguradoReturn() {
			return value;
		}
	}

	public RetornaListaDeApolicesAssociadasPorProdutoResponse retornaListaDeApolicesAssociadasPorProduto(RetornaListaDeApolicesAssociadasPorProduto request) throws RemoteException {
		return call("retornaListaDeApolicesAssociadasPorProduto", request, new RetornaListaDeApolicesAssociadasPorProdutoResponse());
	}

	public static class RetornaListaDeApolicesAssociadasPorProduto extends Request {
		public void setCpfCnpj(String value) {
			set("cpfCnpj", value);
		}

		public void setCodProduto(String value) {
			set("codProduto", value);
		}
	}

	public static class RetornaListaDeApolicesAssociadasPorProdutoResponse extends Response {
		public String getRetornaListaDeApolicesAssociadasPorProdutoReturn() {
			return value;
		}
	}

	public RetornaListaDeApolicesAssociadasPorCodigoDoSistemaDeOrigemResponse retornaListaDeApolicesAssociadasPorCodigoDoSistemaDeOrigem(RetornaListaDeApolicesAssociadasPorCodigoDoSistemaDeOrigem request) throws RemoteException {
		return call("retornaListaDeApolicesAssociadasPorCodigoDoSistemaDeOrigem", request, new RetornaListaDeApolicesAssociadasPorCodigoDoSistemaDeOrigemResponse());
	}

	public static class RetornaListaDeApolicesAssociadasPorCodigoDoSistemaDeOrigem extends Request {
		public void setCpfCnpj(String value) {
			set("cpfCnpj", value);
		}

		public void setCodigoDoSistemaDeOrigem(String value) {
			set("codigoDoSistemaDeOrigem", value);
		}
	}

	public static class RetornaListaDeApolicesAssociadasPorCodigoDoSistemaDeOrigemResponse extends Response {
		public String getRetornaListaDeApolicesAssociadasPorCodigoDoSistemaDeOrigemReturn() {
			return value;
		}
	}

	public CadastrarEnderecoDoSeguradoResponse cadastrarEnderecoDoSegurado(CadastrarEnderecoDoSegurado request) throws RemoteException {
		return call("cadastrarEnderecoDoSegurado", request, new CadastrarEnderecoDoSeguradoResponse());
	}

	public static class CadastrarEnderecoDoSegurado extends Request {
		public void setCpfCnpj(String value) {
			set("cpfCnpj", value);
		}

		public void setLogradouro(String value) {
			set("logradouro", value);
		}

		public void setNumero(String value) {
			set("numero", value);
		}

		public void setComplemento(String value) {
			set("complemento", value);
		}

		public void setBairro(String value) {
			set("bairro", value);
		}

		public void setCidade(String value) {
			set("cidade", value);
		}

		public void setCep(String value) {
			set("cep", value);
		}

		public void setUf(String value) {
			set("uf", value);
		}
	}

	public static class CadastrarEnderecoDoSeguradoResponse extends Response {
		public String getCadastrarEnderecoDoSeguradoReturn() {
			return value;
		}
	}

	public AlteraSenhaResponse alteraSenha(AlteraSenha request) throws RemoteException {
		return call("alteraSenha", request, new AlteraSenhaResponse());
	}

	public static class AlteraSenha extends Request {
		public void setEmailPrincipal(String value) {
			set("emailPrincipal", value);
		}

		public void setSenha(String value) {
			set("senha", value);
		}

		public void setSenhaNova(String value) {
			set("senhaNova", value);
		}

		public void setSenhaConfirma(String value) {
			set("senhaConfirma", value);
		}
	}

	public static class AlteraSenhaResponse extends Response {
		public String getAlteraSenhaReturn() {
			return value;
		}
	}

	public AlterarDadosDoSeguradoResponse alterarDadosDoSegurado(AlterarDadosDoSegurado request) throws RemoteException {
		return call("alterarDadosDoSegurado", request, new AlterarDadosDoSeguradoResponse());
	}

	public static class AlterarDadosDoSegurado extends Request {
		public void setCpfCnpj(String value) {
			set("cpfCnpj", value);
		}

		public void setNovoEmail(String value) {
			set("novoEmail", value);
		}

		public void setNovaSenha(String value) {
			set("novaSenha", value);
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

		public void setSenhaAtual(String value) {
			set("senhaAtual", value);
		}

		public void setDataNascimento(String value) {
			set("dataNascimento", value);
		}
	}

	public static class AlterarDadosDoSeguradoResponse extends Response {
		public String getAlterarDadosDoSeguradoReturn() {
			return value;
		}
	}

	public GerenciarApolicesResponse gerenciarApolices(GerenciarApolices request) throws RemoteException {
		return call("gerenciarApolices", request, new GerenciarApolicesResponse());
	}

	public static class GerenciarApolices extends Request {
		public void setCpfCnpj(String value) {
			set("cpfCnpj", value);
		}

		public void setApolices(ArrayOfArrayOf_xsd_nillable_string value) {
			set("apolices", value);
		}
	}

	public static class GerenciarApolicesResponse extends Response {
		public String getGerenciarApolicesReturn() {
			return value;
		}
	}

	// operations only the generated callback handler names
	public static class VerificaVencimentoApoliceResponse extends Response {
	}
	public static class ExcluirEnderecoSeguradoResponse extends Response {
	}
	public static class ExcluirContaUsuarioResponse extends Response {
	}
	public static class DoLogOutAreaLogadaResponse extends Response {
	}
	public static class RetornaListaMunicipoUfResponse extends Response {
	}
	public static class RetornaListaUfResponse extends Response {
	}
	public static class VerificaBoletoEmAtrasoResponse extends Response {
	}
	public static class RetornaListaServicosPorProdutoResponse extends Response {
	}

	public static class ArrayOf_xsd_nillable_string extends Request {
		public void addString(String value) {
			set("item", value);
		}
	}

	public static class ArrayOfArrayOf_xsd_nillable_string extends Request {
		public void addArrayOf_xsd_nillable_string(ArrayOf_xsd_nillable_string value) {
			set("item", value);
		}
	}
}
