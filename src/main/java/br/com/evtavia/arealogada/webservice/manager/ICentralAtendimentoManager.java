package br.com.evtavia.arealogada.webservice.manager;

import br.com.evtavia.arealogada.webservice.manager.bean.DadosSegurado;

import lumis.portal.PortalException;

/**
 * Contract for the service-centre operations, which read and update a policyholder's contact data
 * by CPF or CNPJ.
 */
public interface ICentralAtendimentoManager {
	/**
	 * Retorna dados do Segurado - Colunas D a Q
	 * @param cpfCnpj CPF / CNPJ do Segurado
	 * @return Bean com os dados do Segurado.
	 * @throws PortalException
	 */
	public DadosSegurado getDadosSegurado(String cpfCnpj) throws PortalException;
	
	/**
	 * Altera dados do Segurado - Colunas D a Q
	 * @param cpfCnpj CPF / CNPJ do Segurado
	 * @param telefone Telefone e Celular do Segurado
	 * @param email E-mail do Segurado
	 * @param cep Cep do segurado
	 * @return Retorno do serviço.
	 * @throws PortalException
	 */
	public String alterarDadosContatoSegurado(String cpfCnpj, String telefone, String email, String cep) throws PortalException;
}
