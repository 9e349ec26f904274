/*
 * Static helper that asks the Sharecare service where to redirect the current user. getRedirect
 * builds a Config with basic authentication, a JSON POST connector and SharecareParameterResolver,
 * which builds the body from the request parameters, then parses the JSON reply into a Redirect.
 */
package saude.service.segurado.sharecare.redirect;

import javax.servlet.http.HttpServletRequest;

import lumis.portal.PortalException;
import lumis.util.log.ILogger;
import lumis.util.log.LoggerFactory;

import org.json.JSONObject;

import saude.service.common.rest.authentication.impl.BasicAuthentication;
import saude.service.common.rest.config.Config;
import saude.service.common.rest.connector.impl.HttpPOSTConnector;
import saude.service.common.rest.properties.CommonRestPropertiesLoader;
import saude.service.common.rest.response.ResponseText;
import saude.service.common.rest.urlresolver.impl.CommonRestUrlResolver;
import saude.service.common.rest.util.CommonRestConstants;
import saude.service.segurado.sharecare.parameters.SharecareParameterResolver;

public class SharecareRedirectManager {
	
	private static final int DEFAULT_TIMEOUT = 5000;
	
	private static ILogger logger = LoggerFactory.getLogger(SharecareRedirectManager.class);

	private SharecareRedirectManager() {}
	
	public static Redirect getRedirect(final HttpServletRequest request) throws PortalException {
		try {
			// Both timeouts fall back to DEFAULT_TIMEOUT, 5000 ms, when the property is absent or
			// not a number.
			final int connectionTimeout = getTimeout(CommonRestConstants.CONNECTION_TIMEOUT.getValue());
			final int readTimeout = getTimeout(CommonRestConstants.READ_TIMEOUT.getValue());

			final Config config = new Config(CommonRestConstants.URL_SHARECARE.name(), new BasicAuthentication(CommonRestConstants.USER_SHARECARE.name(),CommonRestConstants.PWD_SHARECARE.name()), new HttpPOSTConnector("application/json", readTimeout, connectionTimeout) , new CommonRestUrlResolver(), new SharecareParameterResolver());

			final ResponseText resp = config.getConnector().getResponse(config, request);
			
			// Only status 200 is accepted; 201 or 204 also throw.
			if(resp.getStatus() != 200) {
				logger.info("Erro ao obter redirecionamento. Status= " + resp.getStatus());
				throw new PortalException("Erro ao obter redirecionamento. Status= " + resp.getStatus()); 
			}
			
			final String response = resp.getResponse();
			final JSONObject jResp = new JSONObject(response);

			// Absent keys give null, null and false; segurado is kept as the serialized JSON
			// object, so it must be an object when present.
			final String redirectTo = jResp.has("redirectTo") ? jResp.getString("redirectTo") : null;
			final String segurado = jResp.has("segurado") ? jResp.getJSONObject("segurado").toString() : null;
			final boolean possuiCadastro = jResp.has("possuiCadastro") ? jResp.getBoolean("possuiCadastro") : false;

			return new Redirect(redirectTo, segurado, possuiCadastro);
		} catch (final Exception e) {
			// Every failure, including the status error above, is logged at info level and
			// rethrown unchanged.
			logger.info("Erro ao obter redirecionamento : " + e.getMessage());
			throw e;
		}
	}
	
	private static int getTimeout(String value) {
		try {
			// Integer.parseInt also throws NumberFormatException for a null value, so an undefined
			// property takes the default too.
			return Integer.parseInt(CommonRestPropertiesLoader.getInstance().getValue(value));
		} catch (NumberFormatException e) {
			logger.error("Valor de Timeout inválido ou não definido, usando default(" + DEFAULT_TIMEOUT + " ms).");
		}
		return DEFAULT_TIMEOUT;
	}

}
