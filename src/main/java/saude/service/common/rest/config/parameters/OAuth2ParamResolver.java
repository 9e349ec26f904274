package saude.service.common.rest.config.parameters;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import lumis.portal.PortalException;

import saude.service.common.rest.config.Config;

/**
 * The form body of an OAuth2 token request (application/x-www-form-urlencoded), e.g.
 * grant_type=client_credentials.
 */
public class OAuth2ParamResolver implements ParameterResolver {

	private final Map<String, String> params;

	public OAuth2ParamResolver(Map<String, String> params) {
		this.params = params;
	}

	@Override
	public String resolveParameters(Config config, HttpServletRequest request) throws PortalException {
		StringBuilder body = new StringBuilder();
		try {
			for (Map.Entry<String, String> param : params.entrySet()) {
				if (body.length() > 0)
					body.append('&');
				body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new PortalException(e.getMessage(), e);
		}
		return body.toString();
	}
}
