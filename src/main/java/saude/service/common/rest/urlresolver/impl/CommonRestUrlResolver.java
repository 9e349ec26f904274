package saude.service.common.rest.urlresolver.impl;

import javax.servlet.http.HttpServletRequest;

import lumis.portal.PortalException;

import saude.service.common.rest.config.Config;
import saude.service.common.rest.properties.CommonRestPropertiesLoader;
import saude.service.common.rest.urlresolver.UrlResolver;
import saude.service.common.rest.util.CommonRestConstants;

/**
 * The URL the properties file holds for the configuration's service (a CommonRestConstants name).
 * Subclasses fill its {0}, {1}... placeholders.
 */
public class CommonRestUrlResolver implements UrlResolver {

	@Override
	public String resolveUrl(Config config, HttpServletRequest request) throws PortalException {
		String url = CommonRestPropertiesLoader.getInstance().getValue(CommonRestConstants.valueOf(config.getServico()).getValue());
		if (url == null)
			throw new PortalException("URL não configurada para o serviço " + config.getServico());
		return url;
	}

	/** Replaces {0}, {1}... with the values, URL-encoded; a missing value is refused. */
	protected String replace(String url, String... values) throws PortalException {
		for (int i = 0; i < values.length; i++) {
			if (values[i] == null || values[i].trim().isEmpty())
				throw new PortalException("Parâmetro obrigatório não informado");
			try {
				url = url.replace("{" + i + "}", java.net.URLEncoder.encode(values[i].trim(), "UTF-8"));
			} catch (java.io.UnsupportedEncodingException e) {
				throw new PortalException(e.getMessage(), e);
			}
		}
		return url;
	}

	/** A session attribute's text, or null. */
	protected String sessionValue(HttpServletRequest request, String name) {
		Object value = request.getSession().getAttribute(name);
		return value == null ? null : value.toString();
	}
}
