package saude.service.common.rest.urlresolver.impl;

import javax.servlet.http.HttpServletRequest;

import lumis.portal.PortalException;

import saude.service.common.rest.config.Config;
import saude.service.common.user.AbstractUser;

/**
 * The contract-cancel message of the logged-in beneficiary: {0} is the code shown to them
 * (saude.code.seguradoExib), the one the cancel request sends as codBenefTitular.
 */
public class ExibirMsgCancelamentoUrlResolver extends CommonRestUrlResolver {

	@Override
	public String resolveUrl(Config config, HttpServletRequest request) throws PortalException {
		return replace(super.resolveUrl(config, request), sessionValue(request, AbstractUser.USER_CODEEXIB_PORTLET_ATTRIBUTE_NAME));
	}
}
