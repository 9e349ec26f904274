/*
 * Calls a SOAP service to store the contacts of a solicitation and to read them back. The endpoint
 * URL is resolved once, in the constructor, from a cached key. Each public operation builds its
 * envelope by string concatenation, with a WS-Security username and password taken from the HTTP
 * session, and hands it to executeOperation. That method POSTs the envelope, reads the reply,
 * strips namespace prefixes, parses the reply into a DOM and raises SOAPFaultException if the body
 * holds a Fault. Query replies are then mapped node by node into Contato and Telefone objects.
 */
package saude.service.prestador.validacaodeprocedimento.contato;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import lumis.portal.PortalException;
import lumis.util.PortalUtil;
import lumis.util.TextUtil;
import lumis.util.XmlUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import evtavia.webservice.WebServiceGlobal;

public class ContatoAP {
		
	/**
	 * Endpoint shared by both operations; it stays null if the constructor's lookup throws.
	 */
	private String webserviceURLAddress;
	
	public ContatoAP() {
		// A lookup failure is only printed, so the object is still built, with no endpoint set.
		try {
			String websiteUrl = WebServiceGlobal.getCachedKey("saude",
					"saude.url.services.saudeOnline");
			webserviceURLAddress = websiteUrl + "/ContatoAP";
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends every given contact for one solicitation in a single request. codigoPrestador is not
	 * written into the envelope. The reply document is discarded: success means no exception, and
	 * a Fault in the reply arrives as SOAPFaultException.
	 */
	public void processarContatoSolicitacaoVPP(String codigoPrestador,
			long numSolicAp, List<Contato> contatos, HttpServletRequest request)
			throws IOException, SOAPFaultException {
		// 2000 is only the starting capacity; the builder grows as needed for long contact lists.
		StringBuilder soap = new StringBuilder(2000);
		// Username and password come from the session attributes saude.login and saude.password
		// and are XML-escaped, so the request must carry a session. The to prefix is declared here
		// because appendSOAP writes the contact fields in that namespace.
		soap.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:ap=\"http://ap.contato.portalws.service.example\" xmlns:to=\"http://to.ap.contato.portalws.service.example\">\r\n"
				+ "\t<soapenv:Header>\r\n"
				+ "\t\t<wsse:Security xmlns:wsse=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd\" xmlns:wsu=\"http://docs.oasisopen.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd\">\r\n"
				+ "\t\t\t<wsse:UsernameToken>\r\n"
				+ "\t\t\t\t<wsse:Username>"
				+ XmlUtil.encodeXml((String)request.getSession().getAttribute("saude.login"))
				+ "</wsse:Username>\r\n"
				+ "\t\t\t\t<wsse:Password Type=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-username-token-profile-1.0#PasswordText\">"
				+ XmlUtil.encodeXml((String)request.getSession().getAttribute("saude.password"))
				+ "</wsse:Password>\r\n" + "\t\t\t</wsse:UsernameToken>\r\n"
				+ "\t\t</wsse:Security>\r\n" + "\t</soapenv:Header>\r\n"
				+ "\t<soapenv:Body>\r\n"
				+ "\t\t<ap:processarContatoSolicitacaoVPP>\r\n"
				+ "\t\t\t<ap:numSolicAp>" + numSolicAp
				+ "</ap:numSolicAp>\r\n");		
		// Each contact becomes its own contatosTO element. An empty list sends the solicitation
		// number alone.
		for(Contato contato : contatos) {
			soap.append("\t\t\t<ap:contatosTO>\r\n");
			appendSOAP(soap, contato);
			soap.append("\t\t\t</ap:contatosTO>\r\n");			
		}
		soap.append("\t\t</ap:processarContatoSolicitacaoVPP>\r\n"
				+ "\t</soapenv:Body>\r\n" + "</soapenv:Envelope>");
		
		executeOperation(webserviceURLAddress, soap.toString());
	}
	
	/**
	 * Fetches the contacts stored for a solicitation. As with the send, codigoPrestador is not
	 * placed in the envelope, and the credentials come from the session.
	 */
	public List<Contato> consultarContatoAPporNumeroSolicitacao(String codigoPrestador,
			long numSolicAp, HttpServletRequest request) throws IOException, SOAPFaultException {
		String soap = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:ap=\"http://ap.contato.portalws.service.example\">\r\n"
				+ "\t<soapenv:Header>\r\n"
				+ "\t\t<wsse:Security xmlns:wsse=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd\" xmlns:wsu=\"http://docs.oasisopen.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd\">\r\n"
				+ "\t\t\t<wsse:UsernameToken>\r\n"
				+ "\t\t\t\t<wsse:Username>"
				+ XmlUtil.encodeXml((String)request.getSession().getAttribute("saude.login"))
				+ "</wsse:Username>\r\n"
				+ "\t\t\t\t<wsse:Password Type=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-username-token-profile-1.0#PasswordText\">"
				+ XmlUtil.encodeXml((String)request.getSession().getAttribute("saude.password"))
				+ "</wsse:Password>\r\n" + "\t\t\t</wsse:UsernameToken>\r\n"
				+ "\t\t</wsse:Security>\r\n" + "\t</soapenv:Header>\r\n"
				+ "\t<soapenv:Body>\r\n"
				+ "\t\t<ap:consultarContatoAPporNumeroSolicitacao>\r\n"
				+ "\t\t\t<ap:numSolicAp>" + numSolicAp
				+ "</ap:numSolicAp>\r\n"
				+ "\t\t</ap:consultarContatoAPporNumeroSolicitacao>\r\n"
				+ "\t</soapenv:Body>\r\n" + "</soapenv:Envelope>";
		Document responseDoc = executeOperation(webserviceURLAddress, soap);
		
		Node[] contatoNodes;
		try {
			// The path uses bare local names because executeOperation has already stripped the
			// prefixes. It is evaluated from the Envelope root, and contatos appears twice, once
			// as the wrapper and once as the item element.
			contatoNodes = XmlUtil.selectNodes("Body/consultarContatoAPporNumeroSolicitacaoResponse/consultarContatoAPporNumeroSolicitacaoReturn/contatos/contatos",
					responseDoc.getDocumentElement());
		} catch (PortalException e) {
			// XPath errors become unchecked exceptions, while SOAP faults stay checked as
			// SOAPFaultException.
			throw new RuntimeException(e);
		}
		
		List<Contato> result = new ArrayList<Contato>(contatoNodes.length);
		for(Node contatoNode : contatoNodes) {
			Contato contato = parseContato(contatoNode);
			result.add(contato);
		}
		
		return result;
	}

	/**
	 * Builds one Contato from a contatos element. A missing numeric child becomes 0 through
	 * readNodeInt's default. Phones are read in turn from the nested telefones/telefones items.
	 */
	private Contato parseContato(Node contatoNode) {
		try {
			Contato contato = new Contato();
			contato.setDscEmail(XmlUtil.readNodeString("dscEmail", contatoNode));
			contato.setDscTipoContato(XmlUtil.readNodeString("dscTipoContato", contatoNode));
			contato.setNomeContato(XmlUtil.readNodeString("nomeContato", contatoNode));
			contato.setNumSolicContatoVpp(XmlUtil.readNodeInt("numSolicContatoVpp", contatoNode, 0));
			contato.setNumSolicVPPAntigo(XmlUtil.readNodeInt("numSolicVPPAntigo", contatoNode, 0));
			
			Node[] telefonesNodes = XmlUtil.selectNodes("telefones/telefones", contatoNode);
			for(Node telefoneNode : telefonesNodes) {
				Telefone telefone = parseTelefone(telefoneNode);
				contato.getTelefones().add(telefone);
			}
			
			return contato;
			
		} catch(PortalException e) {
			throw new RuntimeException("Error reading data from SOAP node", e);
		}
	}

	/**
	 * Reads every phone field, including dscTipoTelefone and numSeqContatoTelefoneVPP, which the
	 * send path never writes. A missing flag defaults to false and a missing numeric field to 0.
	 */
	private static Telefone parseTelefone(Node telefoneNode) {
		try {
			Telefone telefone = new Telefone();
			telefone.setDscTipoTelefone(XmlUtil.readNodeString("dscTipoTelefone", telefoneNode));
			telefone.setFlgEnviaSms(XmlUtil.readNodeBoolean("flgEnviaSms", telefoneNode, false));
			telefone.setIdcTipoTelefone(XmlUtil.readNodeInt("idcTipoTelefone", telefoneNode, 0));
			telefone.setNumDDDTelefone(XmlUtil.readNodeString("numDDDTelefone", telefoneNode));
			telefone.setNumSeqContatoTelefoneVPP(XmlUtil.readNodeInt("numSeqContatoTelefoneVPP", telefoneNode, 0));
			telefone.setNumTelefone(XmlUtil.readNodeString("numTelefone", telefoneNode));
			
			return telefone;
		} catch (PortalException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Writes one contact's fields, then its phones. Each phone is wrapped in ap:item while its
	 * fields use the to prefix, and only the flag, type code, area code and number are sent.
	 * String values are XML-escaped; the boolean and int are appended as plain text, e.g. true and
	 * 2.
	 */
	private void appendSOAP(StringBuilder soap, Contato contato) {
		soap.append("\t\t\t\t<to:dscEmail>")
				.append(XmlUtil.encodeXml(contato.getDscEmail()))
				.append("</to:dscEmail>\r\n" + "\t\t\t\t<to:dscTipoContato>")
				.append(XmlUtil.encodeXml(contato.getDscTipoContato()))
				.append("</to:dscTipoContato>\r\n" + "\t\t\t\t<to:nomeContato>")
				.append(XmlUtil.encodeXml(contato.getNomeContato()))
				.append("</to:nomeContato>\r\n" + "\t\t\t\t<to:telefones>\r\n");
		for(Telefone telefone : contato.getTelefones()) {
			soap.append( "\t\t\t\t\t<ap:item>\r\n"
						+"\t\t\t\t\t\t<to:flgEnviaSms>").append(telefone.isFlgEnviaSms())
						.append("</to:flgEnviaSms>\r\n"	+ "\t\t\t\t\t\t<to:idcTipoTelefone>")
						.append(telefone.getIdcTipoTelefone())
						.append("</to:idcTipoTelefone>\r\n" + "\t\t\t\t\t\t<to:numDDDTelefone>")
						.append(XmlUtil.encodeXml(telefone.getNumDDDTelefone()))
						.append("</to:numDDDTelefone>\r\n" + "\t\t\t\t\t\t<to:numTelefone>")
						.append(XmlUtil.encodeXml(telefone.getNumTelefone()))								
						.append("</to:numTelefone>\r\n" + "\t\t\t\t\t</ap:item>\r\n");
		}
		soap.append("\t\t\t\t</to:telefones>\r\n");
	}
	
	
	/**
	 * Posts the envelope and returns the parsed reply. The connect and read timeouts are both 30
	 * seconds, so a stalled service raises an IOException instead of blocking the calling thread.
	 */
	private Document executeOperation(String urlAddress, String soap)
			throws IOException, SOAPFaultException {				
		URL url = new URL(urlAddress);		
		HttpURLConnection con = (HttpURLConnection) url.openConnection();
		
		con.setConnectTimeout(30_000);
		con.setReadTimeout(30_000);
		con.setDoInput(true);
		con.setDoOutput(true); 
		con.setRequestMethod("POST");
		con.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
		// The SOAPAction header is an empty quoted string, so the service identifies the operation
		// from the body element.
		con.setRequestProperty("SOAPAction", "\"\"");
		
		// The stream is closed in finally, so it is released even when the write fails. Closing
		// also completes the request body before getResponseCode is called.
		OutputStream reqStream = con.getOutputStream();
		try {
			reqStream.write(soap.getBytes("UTF-8"));
		} finally {
			reqStream.close();
		}

		int responseCode = con.getResponseCode();
		// Any status other than 200 reads the error stream instead. Servers commonly return SOAP
		// faults with HTTP 500, and this lets that body be parsed and checked like a normal reply.
		InputStream is = responseCode == HttpURLConnection.HTTP_OK ? con.getInputStream() : con.getErrorStream();
		String responseStr;
		try {
			responseStr = read(is, "UTF-8");
		} finally {
			is.close();
		}
				
		// strip namespace prefixes from tag names so paths can use local names
		responseStr = responseStr.replaceAll("(?<=</?)[\\w\\d]+:", "");
		// Through the regex above, <soapenv:Body> becomes <Body> and </ns1:Fault> becomes
		// </Fault>. Prefixes inside attributes such as xmlns:soapenv are left alone, because they
		// do not directly follow < or </.
		Document responseDoc;
		try {
			responseDoc = XmlUtil.getDocument(responseStr);
		} catch (PortalException e) {
			throw new RuntimeException( e );
		}
		// The fault check runs on the parsed reply whatever the HTTP status, so a fault is
		// reported the same way whether it came with 200 or with an error code.
		checkSOAPForFault(responseDoc);
		return responseDoc;
	}	
	
    /**
     * Looks for a Fault directly under the Body of the root element and throws its faultstring as
     * the message. A reply without a Fault passes with no effect.
     */
    private void checkSOAPForFault(Document soapDoc) throws SOAPFaultException {
    	try {
			Node fault = XmlUtil.selectSingleNode("Body/Fault", soapDoc.getDocumentElement());
			if( fault != null ) {
				String msg = XmlUtil.readNodeString("faultstring", fault);
				throw new SOAPFaultException(msg);
			}
		} catch (PortalException e) {
			throw new RuntimeException( e );
		}
	}

	/**
	 * Manual run against the configured service. It sends one generated contact with one phone for
	 * a fixed solicitation number, queries the contacts back and compares fields, throwing
	 * AssertionError at the first mismatch.
	 */
	public static void main(String[] args) throws Exception {
		Contato contato = new Contato();
		contato.setDscEmail(PortalUtil.generateNewGuid() + "@email.com");
		contato.setDscTipoContato(PortalUtil.generateNewGuid());
		contato.setNomeContato(PortalUtil.generateNewGuid().substring(1, 20));
		
		Telefone telefone = new Telefone();
		telefone.setFlgEnviaSms(true);
		telefone.setIdcTipoTelefone(2);
		telefone.setNumDDDTelefone("21");
		telefone.setNumTelefone("12345678");
		contato.getTelefones().add(telefone);
		
		ContatoAP contatoAP = new ContatoAP();
		String codigoPrestador = "100000006624";
		int numSolicAp = 10876;		
		contatoAP.processarContatoSolicitacaoVPP(
				codigoPrestador,
				numSolicAp,
				Arrays.asList(contato),
				null);
		
		List<Contato> result = contatoAP.consultarContatoAPporNumeroSolicitacao(codigoPrestador, numSolicAp, null);
		check(result.size() == 1);
		Contato resContato = result.get(0);
		check(contato.getDscEmail().equals(resContato.getDscEmail()));
		check(contato.getDscTipoContato().equals(resContato.getDscTipoContato()));
		check(contato.getNomeContato().equals(resContato.getNomeContato()));
		check(contato.getTelefones().size() == 1);
		Telefone resTel = contato.getTelefones().get(0);
		check(telefone.isFlgEnviaSms() == resTel.isFlgEnviaSms());
		check(telefone.getIdcTipoTelefone() == resTel.getIdcTipoTelefone());
		check(telefone.getNumDDDTelefone().equals(resTel.getNumDDDTelefone()));
		check(telefone.getNumTelefone().equals(resTel.getNumTelefone()));		
		
		System.out.println("Execution completed OK");
	}
	
	/**
	 * Throws unconditionally on false, so the checks run without the JVM -ea flag that the assert
	 * keyword would need.
	 */
	private static void check(boolean valid) {
		if (!valid)
			throw new AssertionError();
	}
	
	
    /**
     * Decodes the whole stream as text, falling back to UTF-8 when no encoding is given.
     */
    private static String read( InputStream in, String encoding ) throws IOException
    {
    	if (encoding == null)
    		encoding = "UTF-8";
    	    	
    	BufferedInputStream inputStream = new BufferedInputStream(in);
    	// skip a leading UTF-8 byte order mark if present
    	if ("UTF-8".equals(encoding)) {
			// The mark limit of 10 covers the three bytes read next, so reset can return to the
			// start of the stream.
			inputStream.mark( 10 );
			byte[] bomVerification = new byte[3];
			int read = inputStream.read(bomVerification);
			// Only the exact prefix EF BB BF counts as a BOM. Fewer than three bytes, or any other
			// bytes, cause a rewind, so short or BOM-less replies are decoded from their first
			// byte.
			boolean startsWithBOM = read == 3 && bomVerification[0] == (byte)0xEF && bomVerification[1] == (byte)0xBB && bomVerification[2] == (byte)0xBF;
			if( !startsWithBOM )
				inputStream.reset();
		}
    	
        Reader reader = new InputStreamReader( inputStream, encoding );
        return TextUtil.read( reader );
    }
	
}
