package br.com.evtavia.arealogada.exception;

import lumis.portal.PortalException;

/**
 * Exceção específica do portal, lançada com uma mensagem específica.
 */
public class AreaLogadaCriticaException extends PortalException {

	private static final long serialVersionUID = 1L;

	/**
	 * Only a message is kept, so any cause must be described in it.
	 */
	public AreaLogadaCriticaException(String mensagem){
		super(mensagem);
	}
	
	
}
