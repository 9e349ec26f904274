/*
 * Performs an authenticated HTTP GET for the insured-person lookup and returns the status code
 * with the body as text. getResponse resolves the URL from the Config, opens the connection with
 * the configured timeouts and calls setHeaders, which adds the content type, the optional
 * authentication header and the access credentials read from the HTTP session. Those session
 * values must be set before the call, or a PortalException is raised before the request is sent.
 * The body comes from the error stream for status 400 and above and from the normal stream
 * otherwise.
 */
package saude.service.segurado.sharecare.connector;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import lumis.portal.PortalException;

import saude.service.common.rest.authentication.Header;
import saude.service.common.rest.authentication.RestAuthentication;
import saude.service.common.rest.config.Config;
import saude.service.common.rest.connector.Connector;
import saude.service.common.rest.properties.CommonRestPropertiesLoader;
import saude.service.common.rest.response.ResponseText;
import saude.service.common.rest.urlresolver.UrlResolver;
import saude.service.common.rest.urlresolver.impl.CommonRestUrlResolver;
import saude.service.common.rest.util.CommonRestConstants;
import saude.service.common.user.Perfis;

public class HttpGETPesquisarSeguradoAtivoInativoConnector implements Connector {

	private String contentType;
	/**
	 * Timeouts are in milliseconds, as passed to HttpURLConnection.
	 */
	private int connectTimeout;
	private int readTimeout;

	public HttpGETPesquisarSeguradoAtivoInativoConnector() {
		this("application/json");
	}

	public HttpGETPesquisarSeguradoAtivoInativoConnector(final String contentType) {
		// Both timeouts come from the common REST properties; a missing or non-numeric value makes
		// Integer.parseInt throw NumberFormatException from this constructor.
		this(contentType, Integer.parseInt(CommonRestPropertiesLoader.getInstance().getValue(CommonRestConstants.READ_TIMEOUT.getValue())), Integer.parseInt(CommonRestPropertiesLoader.getInstance().getValue(CommonRestConstants.CONNECTION_TIMEOUT.getValue())));
	}

	public HttpGETPesquisarSeguradoAtivoInativoConnector(final int readTimeout, final int connectTimeout) {
		this("application/json", readTimeout, connectTimeout);
	}

	public HttpGETPesquisarSeguradoAtivoInativoConnector(final String contentType, final int readTimeout, final int connectTimeout) {
		this.contentType = contentType;
		this.readTimeout = readTimeout;
		this.connectTimeout = connectTimeout;
	}

	@Override
	public ResponseText getResponse(final Config config, final HttpServletRequest request) throws PortalException {

		try {
			final String url = getUrl(config, request);
			final URL obj = new URL(url);
			final HttpURLConnection conn = (HttpURLConnection) obj.openConnection();
			conn.setReadTimeout(readTimeout);
			conn.setConnectTimeout(connectTimeout);
			conn.setDoOutput(true);
			conn.setRequestMethod("GET");
			this.setHeaders(conn, config, request);

			// getResponseCode sends the request, so every header must already be set by this
			// point.
			final int httpResponseCode = conn.getResponseCode();

			final boolean isError = httpResponseCode >= 400;
			final InputStream is = isError ? conn.getErrorStream() : conn.getInputStream();
			// A null stream, which getErrorStream returns when the error carries no body, yields
			// an empty body instead of failing.
			if (is == null)
				return new ResponseText(httpResponseCode, "");

			try {
				final String responseData = getInputStreamData(is);
				return new ResponseText(httpResponseCode, responseData);
			} finally {
				is.close();
			}
		} catch (final IOException e) {
			// Connection and read failures, timeouts included, are wrapped in a PortalException.
			throw new PortalException("Erro ao obter response", e);
		}
	}

	protected void setHeaders(final HttpURLConnection conn, final Config config, final HttpServletRequest request) throws PortalException, IOException {
		conn.setRequestProperty("Content-Type", this.contentType);

		final Header authHeader = getAuthHeader(config, request);
		if (authHeader != null)
			conn.setRequestProperty(authHeader.getHeader(), authHeader.getValue());

		// tipoAcesso is fixed to segurado, while codigoAcesso and senha come from the HTTP session
		// rather than from the Config.
		conn.setRequestProperty("tipoAcesso", "segurado");
		conn.setRequestProperty("codigoAcesso", getCodigoUsuario(request));
		conn.setRequestProperty("senha", getSenha(request));
	}

	private Header getAuthHeader(final Config config, final HttpServletRequest request) throws PortalException, IOException {
		final RestAuthentication restAuth = config.getAuthentication();
		// Without an authentication strategy in the Config, no authorization header is sent.
		if (restAuth == null) {
			return null;
		}
		return restAuth.getAuthenticationHeader(config, request);
	}

	private String getUrl(final Config config, final HttpServletRequest request) throws PortalException {
		final UrlResolver urlResolver = config.getUrlResolver();
		String url;
		// Falls back to CommonRestUrlResolver when the Config has no resolver.
		if (urlResolver != null) {
			url = urlResolver.resolveUrl(config, request);
		} else {
			url = new CommonRestUrlResolver().resolveUrl(config, request);
		}
		return url;
	}

	private String getInputStreamData(final InputStream is) throws IOException {
		// Decodes the body as UTF-8 whatever charset the server declares.
		final BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
		final StringBuilder newData = new StringBuilder();
		// readLine strips line terminators and nothing is appended between lines, so a body made
		// of lines a and b is returned as ab.
		for (String s; null != (s = br.readLine()); newData.append(s));
		return newData.toString();
	}

	private String getSenha(final HttpServletRequest request) throws PortalException {
		final HttpSession session = request.getSession();
		final String senha = session.getAttribute(Perfis.Segurado.USER_PASSWORD_PORTLET_ATTRIBUTE_NAME) != null ? session.getAttribute(Perfis.Segurado.USER_PASSWORD_PORTLET_ATTRIBUTE_NAME).toString() : null;

		// A missing session attribute aborts the request with a PortalException; this runs from
		// setHeaders, before getResponseCode.
		if (senha == null)
			throw new PortalException("Não foi possível obter a senha do beneficiário");

		return senha;
	}

	private String getCodigoUsuario(final HttpServletRequest request) throws PortalException {
		final HttpSession session = request.getSession();
		final String codBeneficiario = session.getAttribute(Perfis.Segurado.USER_CODEEXIB_PORTLET_ATTRIBUTE_NAME) != null ? session.getAttribute(Perfis.Segurado.USER_CODEEXIB_PORTLET_ATTRIBUTE_NAME).toString() : null;

		if (codBeneficiario == null)
			throw new PortalException("Não foi possível obter o código do beneficiário");

		return codBeneficiario;
	}

}
