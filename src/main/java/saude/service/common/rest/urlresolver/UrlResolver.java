package saude.service.common.rest.urlresolver;

import javax.servlet.http.HttpServletRequest;

import lumis.portal.PortalException;

import saude.service.common.rest.config.Config;

/**
 * Builds the URL of a REST call from its configuration and the portal request.
 */
public interface UrlResolver {
	public String resolveUrl(Config config, HttpServletRequest request) throws PortalException;
}
