/*
 * Declares the RIC policy second-copy lookup, which RicManager implements and
 * WebServiceManagerFactory.getRicManager returns as a new instance.
 */
package br.com.evtavia.arealogada.webservice.manager;

import lumis.portal.PortalException;

import org.w3c.dom.Node;

public interface IRicManager {
	
	/**
	 * @see RicManager#listarSegundaViaDeApolice(String, String, String, String)
	 */
	public Node[] listarSegundaViaDeApolice(String codigoCia,
			String codigoUnidadeEmissora, String sigProduto,
			String numeroApolice) throws PortalException;
}
