/*
 * Declares the insured-person operations that SeguradoServiceManager implements and that
 * WebServiceManagerFactory.getSeguradoServiceManager hands out as a new instance on each call.
 * Every method takes the CPF or CNPJ first, returns its result as a String and reports failure
 * through PortalException. The methods cover policy listings (all, by product, or by origin system
 * code), reads of insured data and address, and updates of data, address, email and password. Each
 * entry points with @see to the implementing method, which holds the actual behavior.
 */
package br.com.evtavia.arealogada.webservice.manager;

import br.com.evtavia.arealogada.webservice.stub.segurado.SeguradoServiceServiceStub;

import lumis.portal.PortalException;

/**
 * Five methods are deprecated: alterarSenha, the four-argument alterarDadosDoSegurado, and the
 * separate address and email updates. The eight-argument alterarDadosDoSegurado takes name, email,
 * phone, CEP, street, number and complement in one call. IAreaPublicaManager declares a
 * non-deprecated alterarSenha with the same parameters. gerenciarApolices takes a type generated
 * in SeguradoServiceServiceStub, so changes to that stub reach this interface.
 */
public interface ISeguradoServiceManager {
	
	/**
	 * @see SeguradoServiceManager#retornaListaDeApolicesAssociadas(String)
	 */
	public String retornaListaDeApolicesAssociadas(String cpfCnpj) throws PortalException;
	
	/**
	 * @see SeguradoServiceManager#retornaListaDeProdutosDasApolicesAssoc(String)
	 */
	public String retornaListaDeProdutosDasApolicesAssoc(String cpfCnpj) throws PortalException;
	
	/**
	 * @see SeguradoServiceManager#retornaListaDeApolicesAssociadasPorProduto(String, String)
	 */
	public String retornaListaDeApolicesAssociadasPorProduto(String cpfCnpj, String codigoProduto) throws PortalException;
	
	/**
	 * @see SeguradoServiceManager#retornaListaDeApolicesAssociadasPorCodigoDoSistemaDeOrigem(String, String)
	 */
	public String retornaListaDeApolicesAssociadasPorCodigoDoSistemaDeOrigem(String cpfCnpj, String codigoSistemaOrigem) throws PortalException;
	
	/**
	 * @see SeguradoServiceManager#buscarDadosSegurado(String)
	 */
	public String buscarDadosSegurado(String cpfCnpj) throws PortalException;
	
	/**
	 * @see SeguradoServiceManager#listarEnderecoSegurado(String)
	 */
	public String listarEnderecoSegurado(String cpfCnpj) throws PortalException;
	
	/**
	 * @see SeguradoServiceManager#retornaListaDeApolices(String)
	 */
	public String retornaListaDeApolices(String cpfCnpj) throws PortalException;
	
	/**
	 * @see SeguradoServiceManager#gerenciarApolices(String, SeguradoServiceServiceStub.ArrayOfArrayOf_xsd_nillable_string)
	 */
	public String gerenciarApolices(String cpfCnpj, SeguradoServiceServiceStub.ArrayOfArrayOf_xsd_nillable_string dados) throws PortalException;
	
	/**
	 * @see SeguradoServiceManager#alterarDadosDoSegurado(String, String, String, String, String, String, String, String)
	 */
	public String alterarDadosDoSegurado(String cpfCnpj, String nome, String email, String telefone, String cep, String logradouro,String numero,String complemento) throws PortalException;
	
	/**
	 * @see SeguradoServiceManager#alterarSenha(String, String, String, String)
	 */
	@Deprecated
	public String alterarSenha(String cpfCnpj, String senhaAtual, String novaSenha, String confirmacaoSenha) throws PortalException;
	
	/**
	 * @see SeguradoServiceManager#alterarDadosDoSegurado(String, String, String, String)
	 */
	@Deprecated
	public String alterarDadosDoSegurado(String cpfCnpj, String nome, String email, String telefone) throws PortalException;

	/**
	 * @see SeguradoServiceManager#alterarEnderecoSegurado(String, String, String, String, String, String, String, String)
	 */
	@Deprecated
	public String alterarEnderecoSegurado(String cpfCnpj, String logradouro, String numero, String complemento, String bairro, String cidade, String cep, String uf) throws PortalException;
	
	/**
	 * @see SeguradoServiceManager#cadastrarEnderecoSegurado(String, String, String, String, String, String, String, String)
	 */
	@Deprecated
	public String cadastrarEnderecoSegurado(String cpfCnpj, String logradouro, String numero, String complemento, String bairro, String cidade, String cep, String uf) throws PortalException;
	
	/**
	 * @see SeguradoServiceManager#alterarEmailSegurado(String, String)
	 */
	@Deprecated
	public String alterarEmailSegurado(String cpfCnpj, String email) throws PortalException;
}
