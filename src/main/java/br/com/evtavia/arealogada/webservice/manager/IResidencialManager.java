package br.com.evtavia.arealogada.webservice.manager;

import lumis.portal.PortalException;

import org.w3c.dom.Node;

/**
 * Contract for the residential operations, which return arrays of nodes selected from the web
 * service's XML reply.
 */
public interface IResidencialManager {
	
	/**
	 * @see ResidencialManager#listarSegundaViaDeApolice(String, String, String, String)
	 */
	public Node[] listarSegundaViaDeApolice(String codigoCia,
			String codigoUnidadeEmissora, String sigProduto,
			String numeroApolice) throws PortalException;
	
	/**
	 * Lista a segunda via do boleto de mensalidade.
	 * @param cpfCnpf CPF/CNPJ do Segurado
	 * @param codigoCia Cod Seguradora
	 * @param codigoUnidadeEmissora Cod. Unidade Emissora
	 * @param numeroApolice Num. Apolice
	 * @param siglaProduto 
	 * @return Nó {itemarray}
	 * @throws PortalException
	 */
	public Node[] listarSegundaViadeBoleto(String cpfCnpf, String codigoCia, String codigoUnidadeEmissora, String numeroApolice, String siglaProduto) throws PortalException;
}
