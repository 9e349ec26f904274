/*
 * Obtains an OAuth2 client-credentials access token and returns it as a Bearer Authorization
 * header. Each getAuthenticationHeader call runs getToken, which builds a one-off Config combining
 * Basic authentication of the client, a POST connector and a grant_type parameter, sends it, and
 * reads access_token from the JSON reply. No token is cached, so every header costs one token
 * request.
 */
package saude.service.common.rest.authentication.impl;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import lumis.portal.PortalException;

import org.json.JSONObject;

import saude.service.common.rest.authentication.Header;
import saude.service.common.rest.authentication.RestAuthentication;
import saude.service.common.rest.config.Config;
import saude.service.common.rest.config.parameters.OAuth2ParamResolver;
import saude.service.common.rest.connector.impl.HttpPOSTConnector;
import saude.service.common.rest.response.ResponseText;
import saude.service.common.rest.urlresolver.impl.CommonRestUrlResolver;

public class OAuth2Authentication implements RestAuthentication {

	/**
	 * Passed as the servico of the token Config, so it is a key for the URL resolver rather than a
	 * literal URL.
	 */
	private String tokenUrlKey;
	private String clientId; 
	private String clientSecret;
	/**
	 * Both timeouts stay 0 with the three-argument constructor, which makes getToken use the
	 * default connector.
	 */
	private int connectTimeout;
	private int readTimeout;
	
	public OAuth2Authentication(String tokenUrl, String clientId, String clientSecret) {
		this.tokenUrlKey = tokenUrl;
		this.clientId = clientId;
		this.clientSecret = clientSecret;
	}
	
	/**
	 * Note the order: readTimeout comes before connectTimeout, matching the HttpPOSTConnector
	 * constructor.
	 */
	public OAuth2Authentication(String tokenUrl, String clientId, String clientSecret, int readTimeout, int connectTimeout) {
		this.tokenUrlKey = tokenUrl;
		this.clientId = clientId;
		this.clientSecret = clientSecret;
		this.connectTimeout = connectTimeout;
		this.readTimeout = readTimeout;
	}
	
	@Override
	public Header getAuthenticationHeader(Config config, HttpServletRequest request) throws PortalException {

		String token;
		try {
			token = getToken(request);
			return new Header("Authorization", "Bearer " + token);
		} catch (IOException e) {
			// Non-200 token responses surface here as a PortalException wrapping the IOException
			// from getToken.
			throw new PortalException("Erro ao criar a autenticacao", e);
		}
	}
	
	private String getToken(HttpServletRequest request) throws PortalException, IOException {
		
		// clientId and clientSecret are handed on as constant names, so BasicAuthentication
		// resolves them through properties and decrypts the secret.
		BasicAuthentication basicAuth = new BasicAuthentication(this.clientId, this.clientSecret);
		
		Map<String, String> params = new HashMap<>();
		params.put("grant_type", "client_credentials");
		
		// Pega o token
		HttpPOSTConnector conn;
		
		// Custom timeouts apply only when both are positive; setting just one falls back to the
		// default connector.
		if(readTimeout > 0 && connectTimeout > 0){
			conn = new HttpPOSTConnector(readTimeout, connectTimeout);
		}else{
			conn = new HttpPOSTConnector();
		}
		
		Config conf = new Config(tokenUrlKey, basicAuth , conn, new CommonRestUrlResolver(), new OAuth2ParamResolver(params));
		
		ResponseText resp = conf.getConnector().getResponse(conf, request);
		
		// Any other status, e.g. 401, throws an IOException carrying the status and response body.
		if (resp.getStatus() == 200) {
			JSONObject jsonObj = new JSONObject(resp.getResponse());
			// JSONObject.getString throws an unchecked JSONException if access_token is absent,
			// which is not converted to PortalException.
			String token = jsonObj.getString("access_token");
			return token;
		}
		throw new IOException("Erro ao recuperar token: RESPONSE CODE=" + resp.getStatus() + "\nRESPONSE : \n"
				+ resp.getResponse());
	}

}
