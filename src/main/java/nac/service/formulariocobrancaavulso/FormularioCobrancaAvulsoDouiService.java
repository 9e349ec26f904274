/*
 * Exposes three POST endpoints that each parse a JSON "params" request parameter, POST it as JSON
 * to a URL looked up by property name in a web-service definition XML, and relay the remote reply
 * to the caller. gerarBoletoFca also removes nomeProduto before forwarding, then takes the Base64
 * "bytesBoleto" field from the reply and queues an e-mail with it as a PDF attachment and a
 * localized HTML body. readUrlCorretor re-reads the definition file on every call, and
 * getInputStreamData turns each remote reply into a string. Exceptions become a
 * WebApplicationException with status 500, while chosen non-200 remote replies are passed back as
 * HTTP 200 JSON.
 */
package nac.service.formulariocobrancaavulso;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import lumis.doui.service.DouiService;
import lumis.portal.PortalContext;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.localization.GenericStringResource;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.sendmail.IMailAttachment;
import lumis.portal.sendmail.IMailBody;
import lumis.portal.sendmail.IMailDestination;
import lumis.portal.sendmail.IMultipleMail;
import lumis.portal.transaction.ITransaction;
import lumis.portal.transaction.PortalTransactionFactory;
import lumis.util.TextUtil;
import lumis.util.XmlUtil;
import lumis.util.log.ILogger;
import lumis.util.log.LoggerFactory;

import org.apache.commons.codec.binary.Base64;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class FormularioCobrancaAvulsoDouiService extends DouiService {

	private static final ILogger logger = LoggerFactory.getLogger(FormularioCobrancaAvulsoDouiService.class);

	/**
	 * Relative path, resolved through PortalContext.getDefinitionPath inside readUrlCorretor.
	 */
	private static final String PROPERTIES_FILE_PATH_CORRETOR = "nac/sas.webservicedefinition.global.xml";
	/**
	 * Values of these three constants are matched against the "name" attribute of property nodes
	 * in the definition file; this one gets "/registrar" appended before use.
	 */
	private static final String URL_COBRANCA_BOLETO = "url.cobrancaboleto.boleto";
	private static final String URL_CEPBRASIL = "url.cepbrasil";
	private static final String URL_VALIDAEAEV = "url.validaevea";
	
	/**
	 * Forwards the request to the boleto service, then e-mails the returned boleto before
	 * answering with the service reply unchanged.
	 */
	@Path("/gerarBoletoFca")
    @POST
    public final Response gerarBoletoFca(@Context HttpServletRequest request) {
    	try {
    		String params = request.getParameter("params");
    		JSONParser parser = new JSONParser();
    		// A missing or non-object "params" value fails here and ends in the generic catch,
    		// giving a 500.
    		JSONObject requestObject = (JSONObject) parser.parse(params);
    		  
//    		Tira as informacoes desnecessarias para a app de boleto antes dela reclamar
    		String nomeProduto = (String) requestObject.get("nomeProduto");
    		requestObject.remove("nomeProduto");
    		String jsonStringParams = requestObject.toJSONString();

    		// Put back after serializing so the forwarded JSON excludes it while enviarEmail and
    		// generateHTMLEmailBody can still read it for the subject and body.
    		requestObject.put("nomeProduto", nomeProduto);
    		
    		String restEndpointCobrancaBoleto = this.readUrlCorretor(URL_COBRANCA_BOLETO);
    		URL url = new URL(restEndpointCobrancaBoleto + "/registrar");

    		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
    		conn.setDoOutput(true);
    		conn.setRequestMethod("POST");  
    		conn.setRequestProperty("Content-Type", "application/json");  
  
    		conn.getOutputStream().write(jsonStringParams.getBytes("UTF-8"));
    		
    		// getResponseCode is what actually completes the request, so the body must be fully
    		// written before this line.
    		int httpResponseCode = conn.getResponseCode();

    		// Any code other than 200, including other 2xx codes, takes the error branch.
    		if (httpResponseCode != Response.Status.OK.getStatusCode()) {
    			String errorData = getInputStreamData(conn.getErrorStream());
    			logger.error("httpResponseCode: "+httpResponseCode+", responseData:"+errorData);
        		// A 400 is relayed as HTTP 200 with JSON type so the caller can read the remote
        		// validation message; every other code is thrown and ends as a 500 through the
        		// catch blocks.
        		if(httpResponseCode == Response.Status.BAD_REQUEST.getStatusCode()){
        			return Response.ok(errorData, MediaType.APPLICATION_JSON).build();
        		}
    			throw new RuntimeException("Erro HTTP "+errorData);
    		}
    		
    		String responseData = getInputStreamData(conn.getInputStream());

    		// The reply is parsed only to pull out bytesBoleto; the original string is what gets
    		// returned.
    		JSONObject responseObject = (JSONObject) parser.parse(responseData);
//    		Envio de e-mail
    		enviarEmail(requestObject, (String) responseObject.get("bytesBoleto"));
//    		Envio do restante da resposta para a requisicao HTTP
    		return Response.ok(responseData).build();
    	}catch (MalformedURLException e) {
    		// All four catch blocks behave the same: log and rethrow with status 500.
    		logger.error(e.getStackTrace(), e);
    		throw new WebApplicationException(e, 500);
    	}catch (IOException e) {
    		logger.error(e.getStackTrace(), e);
    		throw new WebApplicationException(e, 500);
    	}catch (PortalException e) {
    		logger.error(e.getStackTrace(), e);
    		throw new WebApplicationException(e, 500);
    	}catch (Exception e) {
    		logger.error(e.getStackTrace(), e);
    		throw new WebApplicationException(e, 500);
    	}
    	
    }
	
	/**
	 * Same forwarding flow as gerarBoletoFca without field removal or e-mail; the configured URL
	 * is used as-is and every non-200 reply is relayed as HTTP 200 JSON.
	 */
	@Path("/cepbrasil")
    @POST
    public final Response cepbrasil(@Context HttpServletRequest request) {
    	try {
    		String params = request.getParameter("params");
    		JSONParser parser = new JSONParser();
    		JSONObject requestObject = (JSONObject) parser.parse(params);
    		  
    		String jsonStringParams = requestObject.toJSONString();

    		String restEndpointCobrancaBoleto = this.readUrlCorretor(URL_CEPBRASIL);
    		URL url = new URL(restEndpointCobrancaBoleto);

    		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
    		conn.setDoOutput(true);
    		conn.setRequestMethod("POST");  
    		conn.setRequestProperty("Content-Type", "application/json");  
  
    		conn.getOutputStream().write(jsonStringParams.getBytes("UTF-8"));
    		
    		int httpResponseCode = conn.getResponseCode();
    		if (httpResponseCode != HttpURLConnection.HTTP_OK) {
    			String errorData = getInputStreamData(conn.getErrorStream());
    			logger.error("httpResponseCode: "+httpResponseCode+", responseData:"+errorData);
    			return Response.ok(errorData, MediaType.APPLICATION_JSON).build();
    		}
    		
    		String responseData = getInputStreamData(conn.getInputStream());

//    		Envio do restante da resposta para a requisicao HTTP
    		return Response.ok(responseData).build();
    	}catch (MalformedURLException e) {
    		logger.error(e.getStackTrace(), e);
    		throw new WebApplicationException(e, 500);
    	}catch (IOException e) {
    		logger.error(e.getStackTrace(), e);
    		throw new WebApplicationException(e, 500);
    	}catch (PortalException e) {
    		logger.error(e.getStackTrace(), e);
    		throw new WebApplicationException(e, 500);
    	}catch (Exception e) {
    		logger.error(e.getStackTrace(), e);
    		throw new WebApplicationException(e, 500);
    	}
    	
    }
	
	/**
	 * Identical in shape to cepbrasil, differing only in the property used to find the target URL.
	 */
	@Path("/validaEvEa")
    @POST
    public final Response validaEvEa(@Context HttpServletRequest request) {
    	try {
    		String params = request.getParameter("params");
    		JSONParser parser = new JSONParser();
    		JSONObject requestObject = (JSONObject) parser.parse(params);
    		  
    		String jsonStringParams = requestObject.toJSONString();

    		String restEndpointCobrancaBoleto = this.readUrlCorretor(URL_VALIDAEAEV);
    		URL url = new URL(restEndpointCobrancaBoleto);

    		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
    		conn.setDoOutput(true);
    		conn.setRequestMethod("POST");  
    		conn.setRequestProperty("Content-Type", "application/json");  
  
    		conn.getOutputStream().write(jsonStringParams.getBytes("UTF-8"));
    		
    		int httpResponseCode = conn.getResponseCode();
    		if (httpResponseCode != HttpURLConnection.HTTP_OK) {
    			String errorData = getInputStreamData(conn.getErrorStream());
    			logger.error("httpResponseCode: "+httpResponseCode+", responseData:"+errorData);
    			return Response.ok(errorData, MediaType.APPLICATION_JSON).build();
    		}
    		
    		String responseData = getInputStreamData(conn.getInputStream());

//    		Envio do restante da resposta para a requisicao HTTP
    		return Response.ok(responseData).build();
    	}catch (MalformedURLException e) {
    		logger.error(e.getStackTrace(), e);
    		throw new WebApplicationException(e, 500);
    	}catch (IOException e) {
    		logger.error(e.getStackTrace(), e);
    		throw new WebApplicationException(e, 500);
    	}catch (PortalException e) {
    		logger.error(e.getStackTrace(), e);
    		throw new WebApplicationException(e, 500);
    	}catch (Exception e) {
    		logger.error(e.getStackTrace(), e);
    		throw new WebApplicationException(e, 500);
    	}
    	
    }

	/**
	 * Queues one e-mail with the decoded boleto inside a portal transaction; failures are logged
	 * and swallowed, so gerarBoletoFca still returns the boleto reply even when no mail is queued.
	 */
	public final void enviarEmail(JSONObject params, String boletoBytes) throws PortalException{

    	String destinatarios = (String) params.get("email");
    	ITransaction transaction = PortalTransactionFactory.createTransaction();

    	SessionConfig sessionConfig = SessionConfig.getCurrentSessionConfig();
       	try {
    		// Decoding happens before the recipient check, so it runs even when no e-mail is sent.
    		byte[] bytesBoletoDecriptado = Base64.decodeBase64(boletoBytes);
       		ByteArrayInputStream boletoBancario = new ByteArrayInputStream(bytesBoletoDecriptado);

       		// Without an "email" field the transaction is never begun, but it is still disposed at
       		// the end.
       		if (destinatarios != null) {

    			transaction.begin();    			
    			IMultipleMail mail = ManagerFactory.getSendMailManager().createMultipleMail();
    			Set<IMailDestination> mailDestinations = new HashSet<IMailDestination> ();
    			// Recipients are separated by semicolons, e.g. " a@x ; b@y " becomes two
    			// destinations "a@x" and "b@y" after trimming.
    			String[] stringArray = destinatarios.trim().split(";");
    			IMailDestination mailDestination;
    			for (String stringAux : stringArray) {
    				mailDestination = ManagerFactory.getSendMailManager().createMailDestination();
    				mailDestination.setEmailAddress(stringAux.trim());				
    				mailDestinations.add(mailDestination);            
    			}
    			mail.getDestinations().addAll(mailDestinations);

    			// Element 1 of the dash split is the product label, e.g. "10-Auto-Plus" gives
    			// "Auto"; generateHTMLEmailBody uses the same element.
    			String[] nomeProduto = ((String) params.get("nomeProduto")).split("-");

    			//Configurando o email a ser enviado
    			mail.setSourceComponent("Emissão de Ficha de Compensação Avulsa");
    			mail.setSourceComponentStringsUrl("nac/service/formulariocobrancaavulsoo/strings/strings");
    			mail.setFrom("Espaco do Cliente Exemplo Seguros <contato@exemplo-seguros.example>");
    			mail.setSubject("Exemplo Seguros "+nomeProduto[1]+": Boleto disponível para pagamento do seu seguro");	
    			String htmlBody = generateHTMLEmailBody(params);

    			IMailBody mailBody = mail.getBody();
    			// The charset is set before the HTML body is assigned.
    			mail.setCharset("ISO-8859-1"); 
    			mailBody.setHtmlMsg(htmlBody);

    			//Adicionando o Boleto Bancário ao email
    			IMailAttachment att = ManagerFactory.getSendMailManager().createMailAttachment();

    			// For a ByteArrayInputStream available() is the number of unread bytes, here the
    			// full decoded boleto length.
    			att.setContent(boletoBancario, boletoBancario.available());
    			att.setContentType("application/pdf");
    			att.setName("boleto-bancario-exemplo-seguros");
    			mail.getBody().getAttachments().add(att);

    			//Enviando o email
    			ManagerFactory.getSendMailManager().addMailToSendQueue(sessionConfig, mail, null, transaction);

    			transaction.commit();
    			boletoBancario.close();
       		}
    	}catch(Exception e) {
    		transaction.rollback();
    		logger.error("Failed to send email to: " + destinatarios);
    	}

    	// Libera a transação
    	transaction.dispose();
    }


	/**
	 * Builds the mail body from the localized STR_EMAIL_HTML_BODY template by replacing its three
	 * placeholders with HTML-escaped request values.
	 */
	private String generateHTMLEmailBody(JSONObject params) throws PortalException{

		GenericStringResource resource = new GenericStringResource(new String[] { "nac/service/formulariocobrancaavulso/strings/strings" });
		String date = (String) params.get("dataVencimento");
		String formattedDate = "";
		// Inserts "/" before positions 2 and 4 of the digit string, e.g. "12345678" becomes
		// "12/34/5678"; other lengths are processed the same way.
		for(int i=0 ; i<date.length() ; i++){
			if(i == 2 || i == 4){
				formattedDate += "/";
			}
			formattedDate += date.charAt(i);
		}

		String[] nomeProduto = ((String) params.get("nomeProduto")).split("-");
		
		String emailInfo = "STR_EMAIL_HTML_BODY;{segurado};{dataVencimento};{nomeProduto};";
		// Localization runs first, so the placeholders must survive in the localized text to be
		// replaced below.
		String htmlBody = ManagerFactory.getLocalizationManager().localize(emailInfo, resource);
		// String.valueOf turns a missing "segurado" into the text "null" rather than failing.
		htmlBody = htmlBody.replace("{segurado}", escapeHtml(String.valueOf(params.get("segurado"))));
		htmlBody = htmlBody.replace("{dataVencimento}", escapeHtml(formattedDate));
		htmlBody = htmlBody.replace("{nomeProduto}", escapeHtml(nomeProduto[1]));
		return htmlBody;
	}

	/**
	 * Replaces the five characters < > & " ' with their HTML entities and copies everything else
	 * as is.
	 */
	private static String escapeHtml(String text) {
		StringBuilder sb = new StringBuilder(text.length());
		for (char c : text.toCharArray()) {
			switch (c) {
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '&': sb.append("&amp;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	/**
	 * Joins all lines without separators, so line breaks in the remote reply are dropped; bytes
	 * are decoded with the platform default charset.
	 */
	private String getInputStreamData(InputStream is) throws IOException {

		BufferedReader br = new BufferedReader(new InputStreamReader(is));

		StringBuilder newData = new StringBuilder();
		String s = "";

		while (null != (s = br.readLine())) {
			newData.append(s);
		}

		return newData.toString();
	}
	
	/**
	 * Returns the text of the property node whose name attribute equals the given property, or
	 * null when none matches.
	 */
	private String readUrlCorretor(String property) throws PortalException {

		String url = null;

		String definitionFilePath = PortalContext.getDefinitionPath(PROPERTIES_FILE_PATH_CORRETOR);
		File definitionFile = new File(definitionFilePath);
		// Verify if file exist
		if (!definitionFile.exists()) {
			throw new PortalException("webservice definition file was not found:" + definitionFilePath);
		}
		// Read stream from definitionFilePath. If unexpected, throw a PortalException!
		String definition;
		try {
			definition = TextUtil.readFile(definitionFilePath, "UTF-8");
		} catch (IOException e) {
			throw new PortalException("Unexpected error: " + e.getMessage());
		}
		Document document = XmlUtil.getDocument(definition);
		// The loop does not stop at a match, so with duplicate names the last node wins.
		for (Node propertyNode : XmlUtil.selectNodes("webServiceAdapterGlobalDefinition/properties/property", document)) {
			String propertyName = XmlUtil.readAttributeString("name", propertyNode);
			if (propertyName.equals(property)) {
				url = XmlUtil.getTextContent(propertyNode);
			}
		}
		

		return url;
	}
}
