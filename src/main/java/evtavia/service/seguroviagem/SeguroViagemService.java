/*
 * Exposes two POST endpoints on a content service. The cepbrasil path parses the JSON in the
 * "params" form field and looks up a target address by property name in an XML definition file
 * through readUrl. It then posts the JSON to that address and relays the reply text, read by
 * getInputStreamData. The logout path works inside one portal transaction: it ends the current
 * session's user, removes the standard session cookies, and impersonates a fixed user id while
 * restoring the locale the session had before.
 */
package evtavia.service.seguroviagem;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.validation.constraints.NotNull;
import javax.ws.rs.FormParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import lumis.content.service.ContentService;
import lumis.portal.PortalContext;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.transaction.ITransaction;
import lumis.portal.transaction.PortalTransactionFactory;
import lumis.util.CookieUtil;
import lumis.util.TextUtil;
import lumis.util.XmlUtil;
import lumis.util.log.ILogger;
import lumis.util.log.LoggerFactory;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class SeguroViagemService extends ContentService {
	
	private static final ILogger LOGGER = LoggerFactory.getLogger(SeguroViagemService.class);
	
	/**
	 * Resolved against the portal definition folder by PortalContext.getDefinitionPath each time
	 * readUrl runs.
	 */
	private static final String PROPERTIES_FILE_PATH_EVTAVIA = "nac/sas.webservicedefinition.global.xml";
	
	/**
	 * Compared with the name attribute of each property element in the definition file.
	 */
	private static final String URL_CEPBRASIL = "url.cepbrasil";
	
	@POST
	@Path( "/cepbrasil" )
	public final Response cepbrasil( @FormParam( "params" ) String params ) {
		try {
			JSONParser parser = new JSONParser();
			// Malformed JSON fails here, before any remote call, and so does a top-level array,
			// which fails the cast; both end in the generic handler as a 500.
			JSONObject requestObject = (JSONObject) parser.parse( params );	
			String jsonStringParams = requestObject.toJSONString(); 

			// The definition file is read and parsed again on every request. If the property is
			// absent, readUrl returns null, new URL(null) throws MalformedURLException, and the
			// caller gets a 500.
			String restEndpointCEPBrasil = readUrl(URL_CEPBRASIL);
	        
			URL url = new URL( restEndpointCEPBrasil );
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// Must precede getOutputStream, which refuses to open a request body while doOutput is
			// false.
			conn.setDoOutput( true );
			conn.setRequestMethod( "POST" );
			conn.setRequestProperty( "Content-Type", "application/json" );
			conn.getOutputStream().write( jsonStringParams.getBytes( "UTF-8" ) );
			
			// This call sends the request and waits for the status line.
			int httpResponseCode = conn.getResponseCode();
			// Any status other than exactly 200, including 201 or 204, takes this branch.
			if ( httpResponseCode != 200 ) {						
				String errorData = getInputStreamData( conn.getErrorStream() );
				LOGGER.error( "httpResponseCode: " + httpResponseCode + ", responseData:" +  errorData );					
				// The upstream error body is returned with HTTP 200 and a JSON media type, so
				// callers detect failure from the body, not the status.
				return Response.ok( errorData, MediaType.APPLICATION_JSON ).build();
			}
			
			String responseData = getInputStreamData( conn.getInputStream() );
			return Response.ok(responseData).build();
		} catch ( MalformedURLException e ) {
			// All four handlers are identical: each logs and rethrows as a WebApplicationException
			// with status 500.
			LOGGER.error(e.getStackTrace(), e);
			throw new WebApplicationException(e, 500);		
		} catch ( IOException e ) {
			LOGGER.error(e.getStackTrace(), e);
			throw new WebApplicationException(e, 500);		
		} catch ( PortalException e ) {
			LOGGER.error(e.getStackTrace(), e);
			throw new WebApplicationException(e, 500);		
		} catch ( Exception e ) {
			LOGGER.error(e.getStackTrace(), e);
			throw new WebApplicationException(e, 500);					
		}
	}
	
	/**
	 * Concatenates lines without separators, so a body "a\nb" comes back as "ab". The reader uses
	 * the platform default charset, and closing it in try-with-resources also closes the stream.
	 */
	private String getInputStreamData( InputStream is ) throws IOException {
		StringBuilder newData = new StringBuilder();
		try ( BufferedReader br = new BufferedReader( new InputStreamReader( is ) ) ) {
			String s;
			while ( null != ( s = br.readLine() ) ) {
				newData.append( s );
			}			
		}
		return newData.toString();
	}
	
	/**
	 * Scans every property element without breaking out of the loop, so with duplicate names the
	 * last match wins, and with no match the result is null. A missing file or a read failure
	 * becomes a PortalException, and the read failure keeps only the message.
	 */
	private String readUrl(String property) throws PortalException {
		String url = null;
		String definitionFilePath = PortalContext.getDefinitionPath(PROPERTIES_FILE_PATH_EVTAVIA);
		File definitionFile = new File(definitionFilePath);
		
		if(!definitionFile.exists())
		{
			throw new PortalException("Properties file was not found:" + definitionFilePath);
		}
		
		String definition;
		try {
			definition = TextUtil.readFile(definitionFilePath, "UTF-8");
		} catch (IOException e) {
			throw new PortalException("Unexpected error: " + e.getMessage());
		}
		
		Document document = XmlUtil.getDocument(definition);
		for(Node propertyNode : XmlUtil.selectNodes("webServiceAdapterGlobalDefinition/properties/property", document)) {
			String propertyName = XmlUtil.readAttributeString("name", propertyNode);
			if (propertyName.equals(property)) {
				url = XmlUtil.getTextContent(propertyNode);
			}
		}
		
		return url;
	}
	
	@POST
	@Path("/logout")
	public void logout(@NotNull @Context HttpServletRequest request, @NotNull @Context HttpServletResponse response) throws PortalException {
		
		SessionConfig sessionConfig = null;
		// Try-with-resources closes the transaction; if any step throws, the commit is skipped.
		try (ITransaction transaction = PortalTransactionFactory.createTransaction()) {
			transaction.begin();
			sessionConfig = SessionConfig.getCurrentSessionConfig();
			
			// Saved before logout so it can be set on the object returned by impersonate, keeping
			// the user's language after the switch.
			Locale originalLocale = sessionConfig.getLocale();
			/* Executa logout do usuario da sessao atual */
			ManagerFactory.getAuthenticationManager().logoutUser(sessionConfig, transaction);
			/* Remove cookies de usuário logado do browser atual */
			CookieUtil.deleteLumisStandardCookies(request, response);
			/* Atribui guest à sessão mantendo o locale original */
			ManagerFactory.getAuthenticationManager().impersonate("00000000D00000000000000000000002").setLocale(originalLocale);
			
			transaction.commit();
		} catch (Exception e) {
			// Failures are only logged, so the endpoint completes normally even when logout
			// failed. sessionConfig is still null only if the failure happened in or before
			// getCurrentSessionConfig.
			LOGGER.error("Erro ao deslogar o usuário '" + (sessionConfig != null ? sessionConfig.getUserId() : "usuário não identificado (SessionConfig = null)" ) + "' do seguro viagem.");
		}
		
	}

}
