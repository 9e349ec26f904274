/*
 * Contract for producing the single HTTP header that authenticates an outgoing REST call described
 * by a Config.
 */
package saude.service.common.rest.authentication;

import javax.servlet.http.HttpServletRequest;

import lumis.portal.PortalException;

import saude.service.common.rest.config.Config;

/**
 * Interface para autenticação de usuário.
 * 
 */
public interface RestAuthentication {
	
	/**
	 * Implementations in this package ignore neither nothing: BasicAuthentication ignores both
	 * arguments, while OAuth2Authentication uses the request to fetch a token.
	 */
	Header getAuthenticationHeader(Config config, HttpServletRequest request) throws PortalException;

}
