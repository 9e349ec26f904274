/*
 * Declares one login call that returns a String or throws PortalException.
 */
package br.com.evtavia.arealogada.webservice.manager;

import lumis.portal.PortalException;

public interface IAutenticacaoManager {
	
	public String login() throws PortalException;
}
