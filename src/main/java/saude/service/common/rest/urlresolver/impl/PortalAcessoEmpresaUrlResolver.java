package saude.service.common.rest.urlresolver.impl;

import javax.servlet.http.HttpServletRequest;

import lumis.portal.PortalException;

import saude.service.common.rest.config.Config;

/**
 * The access-check URL of a company: {0} is the company code the login keeps (saude.code.empresa).
 */
public class PortalAcessoEmpresaUrlResolver extends CommonRestUrlResolver {
	private final String codigoUsuario;

	public PortalAcessoEmpresaUrlResolver(String codigoUsuario) {
		this.codigoUsuario = codigoUsuario;
	}

	@Override
	public String resolveUrl(Config config, HttpServletRequest request) throws PortalException {
		return replace(super.resolveUrl(config, request), codigoUsuario);
	}
}
