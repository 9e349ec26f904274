package saude.service.common.rest.urlresolver.impl;

import javax.servlet.http.HttpServletRequest;

import lumis.portal.PortalException;

import saude.service.common.rest.config.Config;
import saude.service.common.user.Perfis;

/**
 * ATS search by code: {0} is the logged-in provider's code, {1} the request's "codigo".
 */
public class ATSBuscaCodigoUrlResolver extends CommonRestUrlResolver {

	@Override
	public String resolveUrl(Config config, HttpServletRequest request) throws PortalException {
		return replace(super.resolveUrl(config, request), sessionValue(request, Perfis.Prestador.USER_CODE_PORTLET_ATTRIBUTE_NAME), request.getParameter("codigo"));
	}
}
