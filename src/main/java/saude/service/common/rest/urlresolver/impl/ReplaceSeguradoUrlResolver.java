package saude.service.common.rest.urlresolver.impl;

import javax.servlet.http.HttpServletRequest;

import lumis.portal.PortalException;

import saude.service.common.rest.config.Config;
import saude.service.common.user.AbstractUser;

/**
 * Puts the logged-in beneficiary's code (saude.code.seguradoExib) in the URL's {0}.
 */
public class ReplaceSeguradoUrlResolver extends CommonRestUrlResolver {

	@Override
	public String resolveUrl(Config config, HttpServletRequest request) throws PortalException {
		return replace(super.resolveUrl(config, request), sessionValue(request, AbstractUser.USER_CODEEXIB_PORTLET_ATTRIBUTE_NAME));
	}
}
