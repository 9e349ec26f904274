/*
 * Performs a POST call to the core, writing a body built from the request, and returns the HTTP
 * status and response body as a ResponseText. It takes the same path as the GET connector for URL,
 * auth header, timeouts and Content-Type. It then computes the body, sets Content-Length and
 * writes the body before reading the status. The default content type is form-urlencoded, and
 * responses of 400 and above are read from the error stream.
 */
package saude.service.common.rest.connector.impl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.servlet.http.HttpServletRequest;

import lumis.portal.PortalException;

import saude.service.common.rest.authentication.Header;
import saude.service.common.rest.authentication.RestAuthentication;
import saude.service.common.rest.config.Config;
import saude.service.common.rest.config.parameters.ParameterResolver;
import saude.service.common.rest.connector.Connector;
import saude.service.common.rest.properties.CommonRestPropertiesLoader;
import saude.service.common.rest.response.ResponseText;
import saude.service.common.rest.urlresolver.UrlResolver;
import saude.service.common.rest.urlresolver.impl.CommonRestUrlResolver;
import saude.service.common.rest.util.CommonRestConstants;

/**
 * Classe responsavel por executar chamada rest ao core atraves do metodo POST
 */
public class HttpPOSTConnector implements Connector {

    private String contentType;

    private int connectTimeout;
    private int readTimeout;

    public HttpPOSTConnector() {
        this("application/x-www-form-urlencoded");
    }

    public HttpPOSTConnector(final String contentType) {
        // Timeouts come from the shared properties and must be integer text in milliseconds, or
        // parseInt throws NumberFormatException; the read timeout is the second argument, the
        // connect timeout the third.
        this(contentType, Integer.parseInt(CommonRestPropertiesLoader.getInstance().getValue(CommonRestConstants.READ_TIMEOUT.getValue())), Integer.parseInt(CommonRestPropertiesLoader.getInstance().getValue(CommonRestConstants.CONNECTION_TIMEOUT.getValue())));
    }

    public HttpPOSTConnector(final int readTimeout, final int connectTimeout) {
        this("application/x-www-form-urlencoded", readTimeout, connectTimeout);
    }

    public HttpPOSTConnector(final String contentType, final int readTimeout, final int connectTimeout) {
        super();
        this.contentType = contentType;
        this.readTimeout = readTimeout;
        this.connectTimeout = connectTimeout;
    }

    @Override
    public ResponseText getResponse(final Config config, final HttpServletRequest request)
        throws PortalException {

        try {
            final String serviceUrl = getUrl(config, request);
            final Header authHeader = getAuthHeader(config, request);

            final URL url = new URL(serviceUrl);
            final HttpURLConnection conn = (HttpURLConnection)url.openConnection();

            conn.setReadTimeout(readTimeout);
            conn.setConnectTimeout(connectTimeout);
            if (authHeader != null)
                conn.setRequestProperty(authHeader.getHeader(), authHeader.getValue());

            // Set is POST
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");

            // Set content type
            conn.setRequestProperty("Content-Type", contentType);

            // A PortalException from the parameter resolver propagates unchanged, before anything
            // is sent.
            final String payload = getPayload(config, request);
            // Content-Length counts bytes in the platform default charset, the same charset the
            // PrintWriter below encodes with, so the payload "ação" gives 6, not 4, when that
            // default is UTF-8.
            final int length = payload.getBytes().length;
            conn.setRequestProperty("Content-Length", Integer.toString(length));

            // Closing the writer closes the request body stream; the body must be fully written
            // before getResponseCode reads the reply.
            try (PrintWriter out = new PrintWriter(conn.getOutputStream())) {
                out.print(payload);
                out.flush();
            }

            final int httpResponseCode = conn.getResponseCode();
            final boolean isError = httpResponseCode >= 400;

            final InputStream is = isError ? conn.getErrorStream() : conn.getInputStream();
            // A null stream, such as an error reply with no body, yields an empty response text
            // with the real status.
            if (is == null)
                return new ResponseText(httpResponseCode, "");
            try {
                final String responseData = getInputStreamData(is);
                return new ResponseText(httpResponseCode, responseData);
            }
            finally {
                // Closed in finally so the stream is released even when reading fails.
                is.close();
            }
        }
        catch (final IOException e) {
            // I/O failures, including a malformed URL or a timeout, reach the caller as a
            // PortalException keeping the cause.
            throw new PortalException("Erro ao obter response", e);
        }
    }

    /**
     * Uses the config's ParameterResolver when present; otherwise takes the request's "data"
     * parameter, replacing null or blank text such as "  " with the literal "dummy", so the body
     * is never empty on that path.
     */
    private String getPayload(final Config config, final HttpServletRequest request) throws PortalException {
        final ParameterResolver paramResolver = config.getParameterResolver();
        String payload;
        if (paramResolver != null) {
            payload = paramResolver.resolveParameters(config, request);
        }

        else {
            // Sem resolver: usa o parametro "data" ou um valor padrao
            payload = request.getParameter("data");
            if (payload == null || "".equals(payload.trim()))
                payload = "dummy";
        }

        return payload;
    }

    /**
     * Returns null when no authentication is configured, so no auth header is set.
     */
    private Header getAuthHeader(final Config config, final HttpServletRequest request) throws PortalException,
        IOException {
        final RestAuthentication restAuth = config.getAuthentication();
        if (restAuth == null) {
            return null;
        }

        return restAuth.getAuthenticationHeader(config, request);
    }

    private String getUrl(final Config config, final HttpServletRequest request) throws PortalException {
        final UrlResolver urlResolver = config.getUrlResolver();

        final String url;
        if (urlResolver != null) {
            url = urlResolver.resolveUrl(config, request);
        }

        else {
            url = new CommonRestUrlResolver().resolveUrl(config, request);
        }

        return url;
    }

    /**
     * Reads UTF-8 line by line and joins the lines without their terminators, so "a\r\nb" becomes
     * "ab".
     */
    private String getInputStreamData(final InputStream is) throws IOException {
        final BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
        String s;
        final StringBuilder newData = new StringBuilder();
        while ((s = br.readLine()) != null) {
            newData.append(s);
        }

        br.close();

        return newData.toString();
    }

}
