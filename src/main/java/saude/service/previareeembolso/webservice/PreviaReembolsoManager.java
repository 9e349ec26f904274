/*
 * Calls the Cabecalho SOAP service to fetch a help, manuals and FAQ link for a user. The
 * constructor builds the endpoint from a cached setting. obterDadosAcessoAjudaManuaisFaq checks
 * the credentials, builds an envelope with a WS-Security UsernameToken header and a fixed docOuFaq
 * body, and hands it to executeOperation. That method posts it over HTTP, reads the reply while
 * skipping a UTF-8 byte order mark, strips namespace prefixes, parses it and throws
 * SOAPFaultException when a Fault is present. The link text is then read from the prefix-free
 * document by path.
 */
package saude.service.previareeembolso.webservice;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

import lumis.portal.PortalException;
import lumis.util.TextUtil;
import lumis.util.XmlUtil;
import lumis.util.log.ILogger;
import lumis.util.log.LoggerFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import saude.service.prestador.validacaodeprocedimento.contato.SOAPFaultException;

import evtavia.webservice.WebServiceGlobal;

public class PreviaReembolsoManager {

	private static ILogger logger = LoggerFactory.getServiceLogger("evtavia.webservice");		
	/**
	 * Stays null if the setting lookup in the constructor throws.
	 */
	private String webserviceURLAddress = null;	
	
	public PreviaReembolsoManager() {
		try {
			// The /Cabecalho path is appended to the base services URL, so a base ending in
			// /services gives .../services/Cabecalho.
			final String websiteUrl = WebServiceGlobal.getCachedKey("saude", "saude.url.services.saudeOnline");
			webserviceURLAddress = websiteUrl + "/Cabecalho";
		} catch (final Exception e) {			
			// The failure is only printed, so the object is still created, with no endpoint.
			e.printStackTrace();	
		}
	}
	
	public String obterDadosAcessoAjudaManuaisFaq(String usuario, String senha, boolean isSegurado)
	throws IOException, SOAPFaultException {

		// Whitespace-only values are rejected as well as null.
		if (usuario == null || usuario.trim().isEmpty()){
			throw new IllegalArgumentException("O argumento 'usuario' precisa ter um valor válido. (valor encontrado: " +  usuario + ")");
		}

		if (senha == null || senha.trim().isEmpty()){
			throw new IllegalArgumentException("O argumento 'senha' precisa ter um valor válido. (valor encontrado: " +  senha + ")");
		}

		final StringBuilder soap = new StringBuilder(1024 * 2);

		// The header opens the Envelope and closes Header, so the body and the closing Envelope
		// tag appended below complete the document.
		soap.append(getSoapHeader(usuario, senha, isSegurado));
		soap.append("   <soapenv:Body>\r\n");
		soap.append("      <cab:obterDadosAcessoAjudaManuaisFaq>\r\n");
		soap.append("         <cab:docOuFaq>PREVIA_REEMBOLSO_MANUAIS_FAQ</cab:docOuFaq>\r\n");
		soap.append("      </cab:obterDadosAcessoAjudaManuaisFaq>\r\n");
		soap.append("   </soapenv:Body>\r\n");
		soap.append("</soapenv:Envelope>");

		final Document result = executeOperation(webserviceURLAddress, soap.toString());
		Node xmlNode = null;
		try {
			// The path has no prefixes because executeOperation removed them (soapenv:Body became
			// Body), and it starts at Envelope because the lookup begins at the document node.
			xmlNode = XmlUtil.selectSingleNode("Envelope/Body/obterDadosAcessoAjudaManuaisFaqResponse/obterDadosAcessoAjudaManuaisFaqReturn/link", result);
		} catch (PortalException e) {
			throw new RuntimeException(e);
		}
		
		// A response without a link node yields the empty string rather than null.
		return xmlNode!=null ? xmlNode.getTextContent() : "";
	}
	
	private String getSoapHeader(String usuario, String senha, boolean isSegurado) {
		final StringBuilder header = new StringBuilder(1024 * 2);		
		header.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" " +
				"xmlns:cab=\"http://cabecalho.portalws.susis.evtavia.com.br\">" + 
				"\r\n");
		header.append("   <soapenv:Header>" +			"\r\n");
		header.append("      <wsse:Security xmlns:wsse=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd\" xmlns:wsu=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd\">" +		"\r\n");
		header.append("          <wsse:UsernameToken>" +																								"\r\n");
		// Insured users get a "segurado:" prefix before the escaped code, so code 123 is sent as
		// segurado:123; company logins are sent with escaping only.
		header.append("              <wsse:Username>" + (isSegurado?"segurado:":"") + escapeXml(usuario) + "</wsse:Username>" +												"\r\n");
		// The password is sent as PasswordText, in plain form, escaped for XML.
		header.append("              <wsse:Password Type=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-username-token-profile-1.0#PasswordText\">"+escapeXml(senha)+"</wsse:Password>" +			"\r\n");
		header.append("          </wsse:UsernameToken>" +																						"\r\n");
		header.append("      </wsse:Security>" +																										"\r\n");
		header.append("  </soapenv:Header>" + 							"\r\n");

		return header.toString();
	}	

	// Escapa caracteres especiais de XML nos valores inseridos no envelope SOAP
	private static String escapeXml(String value) {
		// The ampersand is replaced first so the & of entities added by the later replacements is
		// not escaped twice; "a<b&c" becomes "a&lt;b&amp;c".
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}
	
	private Document executeOperation(String urlAddress, String soap) throws IOException, SOAPFaultException
	{
		final URL url = new URL(urlAddress);
		final HttpURLConnection con = (HttpURLConnection) url.openConnection();
		// Thirty-second limits for connecting and for each read; exceeding either throws
		// SocketTimeoutException, an IOException.
		con.setConnectTimeout(30000);
		con.setReadTimeout(30000);
		con.setDoInput(true);
		con.setDoOutput(true);
		con.setRequestMethod("POST");
		con.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
		// SOAP 1.1 over HTTP expects this header to be present; an empty quoted value is sent.
		con.setRequestProperty("SOAPAction", "\"\"");

		final OutputStream reqStream = con.getOutputStream();
		try {
			// The stream is closed even if the write fails.
			reqStream.write(soap.getBytes("UTF-8"));
		} finally {
			reqStream.close();
		}

		final int responseCode = con.getResponseCode();		
		// Replies with a status other than 200 are read from the error stream, so a SOAP fault
		// sent with status 500 is still parsed and reported.
		final InputStream is = responseCode == 200 ? con.getInputStream() : con.getErrorStream();

		String responseStr = null;
		try {
			responseStr = read(is, "UTF-8");
			// The lookbehind matches only right after < or </, so <soapenv:Body> becomes <Body>
			// and </ns1:link> becomes </link>, while attribute prefixes such as xmlns:x stay.
			responseStr = responseStr.replaceAll("(?<=</?)[\\w\\d]+:", "");
		} finally {
			is.close();
		}

		if (logger.isDebugEnabled()) {
			// The request is logged after a regex keeps the Password start and end tags and
			// replaces only the text between them with ****.
			logger.debug(this.webserviceURLAddress);
			// A senha nao deve aparecer no log
			logger.debug(soap.replaceAll("(<wsse:Password[^>]*>)[^<]*(</wsse:Password>)", "$1****$2"));
		}

		if (logger.isDebugEnabled()) {
			logger.debug("Response: ");
			// The response is logged after prefix removal, not as received.
			logger.debug(responseStr);
		}

		Document responseDoc = null;		
		try {
			// Parse errors arrive as PortalException and are rethrown wrapped in RuntimeException.
			responseDoc = XmlUtil.getDocument(responseStr);
			// Runs before returning, so callers only receive documents without a Body/Fault
			// element.
			checkSOAPForFault(responseDoc);
		} catch (PortalException e) {
			throw new RuntimeException(e);
		}	

		return responseDoc;
	}
	
	private static String read(InputStream in, String encoding) throws IOException {
		// A null encoding falls back to UTF-8, which also turns on the byte order mark check.
		if (encoding == null) {
			encoding = "UTF-8";
		}		
		//Verificando BOM
		BufferedInputStream inputStream = new BufferedInputStream(in);
		if("UTF-8".equals(encoding)){
			// Marking before peeking lets the three bytes be given back when they are not a byte
			// order mark; the limit of 10 covers the 3 bytes read.
			inputStream.mark(10);
			byte[] bomVerification = new byte[3];
			// A single read can return fewer than 3 bytes; startsWithBOM is then false and the
			// stream is reset.
			int read = inputStream.read(bomVerification);
			boolean startsWithBOM =  read== 3 &&
									bomVerification[0] == (byte)0xEF
								 && bomVerification[1] == (byte)0xBB
								 && bomVerification[2] == (byte)0xBF;

			if (!startsWithBOM){
				 // Only without a byte order mark is the stream rewound; with one, its three bytes
				 // stay consumed so the reader never sees them.
				 inputStream.reset();
			}
		}

		Reader reader = new InputStreamReader(inputStream, encoding);		
		return TextUtil.read(reader);
	}	
	
	private void checkSOAPForFault(final Document soapDoc) throws SOAPFaultException {
		try {
			// The search starts at the root Envelope element, so the path begins at Body; this
			// relies on the prefixes having been stripped.
			Node fault = XmlUtil.selectSingleNode("Body/Fault", soapDoc.getDocumentElement());
			if (fault != null) {
				// The fault's faultstring text becomes the exception message.
				final String msg = XmlUtil.readNodeString("faultstring", fault);
				throw new SOAPFaultException(msg);
			}	
		} catch (PortalException e) {
			throw new RuntimeException(e);
		}
	}	
}
