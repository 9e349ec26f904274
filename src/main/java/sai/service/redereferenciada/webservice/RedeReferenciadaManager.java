/*
 * Calls a SOAP service for plan and contract-type lookups. Each public query method puts
 * getSoapHeader in front of a body of escaped arguments and posts the envelope through
 * executeOperation to the address set by the constructor. It then either maps the Return elements
 * into PlanoANS or Contrato objects or cuts them out as an XML string. executeOperation strips
 * element prefixes from the response and raises SOAPFaultException for a Fault, which is why the
 * later paths carry no prefixes. createToken and getHost are static and use no instance state.
 */
package sai.service.redereferenciada.webservice;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import lumis.portal.PortalException;
import lumis.util.TextUtil;
import lumis.util.XmlUtil;
import lumis.util.log.ILogger;
import lumis.util.log.LoggerFactory;

import org.apache.commons.codec.binary.Base64;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

import sai.service.redereferenciada.entity.Contrato;
import sai.service.redereferenciada.entity.PlanoANS;

import evtavia.webservice.WebServiceGlobal;

public class RedeReferenciadaManager {

	/**
	 * This attribute text is removed from the XML fragments that the consultarLista methods
	 * return. The prefix stripping in executeOperation only touches element names, so the xsi:
	 * prefix of this attribute is still there at that point.
	 */
	private static final String STR_XSL_NIL = "xsi:nil=\"true\"";

	private static ILogger logger = LoggerFactory
			.getServiceLogger("evtavia.webservice");

	/**
	 * Full endpoint used by every query; it stays null when the configuration lookup in the
	 * constructor throws.
	 */
	private String webserviceURLAddress = null;

	public RedeReferenciadaManager() {
		try {
			// The configured base URL gets /RedeReferenciadaInstitucional appended; a lookup
			// exception is only printed, so construction does not fail here.
			String websiteUrl = WebServiceGlobal.getCachedKey("saude", "saude.url.services.saudeOnline");
			webserviceURLAddress = websiteUrl + "/RedeReferenciadaInstitucional";
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Gives the same value as GenerateToken.create for the same arguments: the five values joined
	 * with pipes, hashed with MD5 and Base64-encoded. A null argument is formatted as the text
	 * null.
	 */
	public static String createToken(String login, String canal, String data, String hora, String privateKey){
	    try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			
			String key = String.format("%s|%s|%s|%s|%s", login, canal, data, hora, privateKey);
			
			byte[] bytes = messageDigest.digest(key.getBytes());
			
			return Base64.encodeBase64String(bytes);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
    }

	/**
	 * Reads a different configuration key from the one the constructor uses, and returns null when
	 * the lookup throws.
	 */
	public static String getHost() {
        String retValue = null;
        try {
            retValue = WebServiceGlobal.getCachedKey("saude", "saude.url.rederef");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return retValue;
    }
	
	/**
	 * Sends codProduto and codTipoNegocio, then turns every consultarPlanoANSPorProdutoReturn
	 * child of the response element into a PlanoANS, keeping the response order.
	 */
	public List<PlanoANS> consultarPlanoANSPorProduto(String codProduto, String codTipoNegocio)
			throws IOException, SOAPFaultException {

		StringBuilder soap = new StringBuilder(2048);
		soap.append(getSoapHeader());
		soap.append("	<soapenv:Body>\r\n");
		soap.append("		<red:consultarPlanoANSPorProduto>\r\n");
		// escapeXml returns null for null, and StringBuilder appends that as the four characters
		// null, so a missing code is sent as that text.
		soap.append("			<red:codProduto>").append(escapeXml(codProduto))
				.append("</red:codProduto>\r\n");
		soap.append("			<red:codTipoNegocio>").append(escapeXml(codTipoNegocio))
				.append("</red:codTipoNegocio>\r\n");
		soap.append("		</red:consultarPlanoANSPorProduto>\r\n");
		soap.append("	</soapenv:Body>\r\n");
		soap.append("</soapenv:Envelope>");

		Document result = executeOperation(webserviceURLAddress,
				soap.toString());

		Node[] planoANSPorProdutoNodes = null;
		try {
			// The paths have no namespace prefixes because executeOperation removed them from the
			// response before parsing.
			planoANSPorProdutoNodes = XmlUtil.selectNodes(
					"consultarPlanoANSPorProdutoReturn",
					XmlUtil.selectSingleNode(
							"Envelope/Body/consultarPlanoANSPorProdutoResponse",
							result));
		} catch (PortalException e) {
			// PortalException is wrapped unchecked, so the declared exceptions stay IOException
			// and SOAPFaultException.
			throw new RuntimeException(e);
		}

		// Sized to the node count, since exactly one PlanoANS is added per node.
		List<PlanoANS> planos = new ArrayList<PlanoANS>(
				planoANSPorProdutoNodes.length);

		for (Node planoANSPorProdutoNode : planoANSPorProdutoNodes) {
			PlanoANS plano = parsePlano(planoANSPorProdutoNode);
			planos.add(plano);
		}
		return planos;
	}

	/**
	 * Same flow as consultarPlanoANSPorProduto, keyed by codTipoContrato instead of codProduto.
	 */
	public List<PlanoANS> consultarPlanoANSPorTipoContrato(
			String codTipoContrato, String codTipoNegocio)
			throws IOException, SOAPFaultException {

		StringBuilder soap = new StringBuilder(2048);
		soap.append(getSoapHeader());
		soap.append("	<soapenv:Body>\r\n");
		soap.append("		<red:consultarPlanoANSPorTipoContrato>\r\n");
		soap.append("			 <red:codTipoContrato>").append(escapeXml(codTipoContrato))
				.append("</red:codTipoContrato>\r\n");
		soap.append("			 <red:codTipoNegocio>").append(escapeXml(codTipoNegocio))
				.append("</red:codTipoNegocio>\r\n");
		soap.append("		</red:consultarPlanoANSPorTipoContrato>\r\n");
		soap.append("	</soapenv:Body>\r\n");
		soap.append("</soapenv:Envelope>");

		Document result = executeOperation(webserviceURLAddress,
				soap.toString());

		Node[] planoANSPorTipoContratoNodes = null;
		try {
			planoANSPorTipoContratoNodes = XmlUtil.selectNodes(
					"consultarPlanoANSPorTipoContratoReturn",
					XmlUtil.selectSingleNode(
							"Envelope/Body/consultarPlanoANSPorTipoContratoResponse",
							result));
		} catch (PortalException e) {
			throw new RuntimeException(e);
		}

		List<PlanoANS> planos = new ArrayList<PlanoANS>(
				planoANSPorTipoContratoNodes.length);

		for (Node planoANSPorTipoContratoNode : planoANSPorTipoContratoNodes) {
			PlanoANS plano = parsePlano(planoANSPorTipoContratoNode);
			planos.add(plano);
		}
		return planos;
	}

	/**
	 * Sends only codTipoNegocio and maps each consultarTipoContratoReturn element to a Contrato
	 * through parseContrato.
	 */
	public List<Contrato> consultarTipoContrato(String codTipoNegocio)
			throws IOException, SOAPFaultException {

		StringBuilder soap = new StringBuilder(2048);
		soap.append(getSoapHeader());
		soap.append("	<soapenv:Body>\r\n");
		soap.append("		<red:consultarTipoContrato>\r\n");
		soap.append("			<red:codTipoNegocio>").append(escapeXml(codTipoNegocio))
				.append("</red:codTipoNegocio>\r\n");
		soap.append("		</red:consultarTipoContrato>\r\n");
		soap.append("	</soapenv:Body>\r\n");
		soap.append("</soapenv:Envelope>");

		Document result = executeOperation(webserviceURLAddress,
				soap.toString());

		Node[] tipoContratoNodes = null;
		try {
			tipoContratoNodes = XmlUtil.selectNodes(
					"consultarTipoContratoReturn", XmlUtil.selectSingleNode(
							"Envelope/Body/consultarTipoContratoResponse",
							result));
		} catch (PortalException e) {
			throw new RuntimeException(e);
		}

		List<Contrato> contratos = new ArrayList<Contrato>(
				tipoContratoNodes.length);

		for (Node tipoContrato : tipoContratoNodes) {
			Contrato contrato = parseContrato(tipoContrato);
			contratos.add(contrato);
		}
		return contratos;
	}

	/**
	 * Returns raw XML instead of objects: the response document is serialized and the Return
	 * elements are cut out as text.
	 */
	public String consultarListaPlanosPorProdutoPlano(String codProduto,
			String codTipoNegocio, String nomeComercialPlano) throws Throwable {
		StringBuilder soap = new StringBuilder(2048);
		soap.append(getSoapHeader());
		soap.append("   <soapenv:Body>\r\n");
		soap.append("      <red:consultarListaPlanosPorProdutoPlano>\r\n");
		soap.append("         <red:codProduto>").append(escapeXml(codProduto))
				.append("</red:codProduto>\r\n");
		soap.append("         <red:codTipoNegocio>").append(escapeXml(codTipoNegocio))
				.append("</red:codTipoNegocio>\r\n");
		soap.append("         <red:nomeComercialPlano>")
				.append(escapeXml(nomeComercialPlano))
				.append("</red:nomeComercialPlano>\r\n");
		soap.append("      </red:consultarListaPlanosPorProdutoPlano>\r\n");
		soap.append("   </soapenv:Body>\r\n");
		soap.append("</soapenv:Envelope>");

		Document result = executeOperation(webserviceURLAddress,
				soap.toString());
		String resultadoXML = XmlUtil.getXmlString(result);

		// Both markers must be present. The opening tag only matches when it is written without
		// attributes; otherwise the whole serialized document is returned unchanged.
		if (resultadoXML
				.contains("<consultarListaPlanosPorProdutoPlanoReturn>")
				&& resultadoXML
						.contains("</consultarListaPlanosPorProdutoPlanoResponse>")) {
			// Keeps everything from the first Return opening tag up to the Response closing tag. A
			// response element holding two Return elements therefore yields those two elements
			// side by side, without the wrapper.
			resultadoXML = resultadoXML
					.substring(
							resultadoXML
									.indexOf("<consultarListaPlanosPorProdutoPlanoReturn>"),
							resultadoXML
									.indexOf("</consultarListaPlanosPorProdutoPlanoResponse>"));

			if (resultadoXML.contains(STR_XSL_NIL)) {
				// The pattern has no regex metacharacters, so replaceAll acts literally; <x
				// xsi:nil="true"/> becomes <x />.
				resultadoXML = resultadoXML.replaceAll(STR_XSL_NIL, "");
			}
		}

		return resultadoXML;
	}

	/**
	 * Same string-extraction flow as consultarListaPlanosPorProdutoPlano, with codTipoContrato in
	 * place of codProduto.
	 */
	public String consultarListaPlanosPorTipoContrato(String codTipoContrato,
			String codTipoNegocio, String nomeComercialPlano) throws Exception {
		StringBuilder soap = new StringBuilder(2048);
		soap.append(getSoapHeader());
		soap.append("   <soapenv:Body>\r\n");
		soap.append("		<red:consultarListaPlanosPorTipoContrato>\r\n");
		soap.append("			<red:codTipoContrato>").append(escapeXml(codTipoContrato))
				.append("</red:codTipoContrato>\r\n");
		soap.append(" 			<red:codTipoNegocio>").append(escapeXml(codTipoNegocio))
				.append("</red:codTipoNegocio>\r\n");
		soap.append("			<red:nomeComercialPlano>")
				.append(escapeXml(nomeComercialPlano))
				.append("</red:nomeComercialPlano>\r\n");
		soap.append("		</red:consultarListaPlanosPorTipoContrato>\r\n");
		soap.append("   </soapenv:Body>\r\n");
		soap.append("</soapenv:Envelope>");

		Document result = executeOperation(webserviceURLAddress,
				soap.toString());
		String resultadoXML = XmlUtil.getXmlString(result);

		if (resultadoXML
				.contains("<consultarListaPlanosPorTipoContratoReturn>")
				&& resultadoXML
						.contains("</consultarListaPlanosPorTipoContratoResponse>")) {
			resultadoXML = resultadoXML
					.substring(
							resultadoXML
									.indexOf("<consultarListaPlanosPorTipoContratoReturn>"),
							resultadoXML
									.indexOf("</consultarListaPlanosPorTipoContratoResponse>"));

			if (resultadoXML.contains(STR_XSL_NIL)) {
				resultadoXML = resultadoXML.replaceAll(STR_XSL_NIL, "");
			}
		}
		return resultadoXML;
	}

	/**
	 * Same string-extraction flow, with the two int arguments sent as decimal text. No range check
	 * is made here, so zero or negative page values reach the service as given.
	 */
	public String consultarListaPlanosPorPlanoANS(String codPlanoANS,
			int qtdRegistrosPorPagina, int pagina) throws Exception {
		StringBuilder soap = new StringBuilder(2048);
		soap.append(getSoapHeader());
		soap.append("   <soapenv:Body>\r\n");
		soap.append("		<red:consultarListaPlanosPorPlanoANS>\r\n");
		soap.append("			<red:codPlanoANS>").append(escapeXml(codPlanoANS))
				.append("</red:codPlanoANS>\r\n");
		soap.append("			<red:qtdRegistrosPorPagina>")
				.append(qtdRegistrosPorPagina)
				.append("</red:qtdRegistrosPorPagina>");
		soap.append("			<red:pagina>").append(pagina)
				.append("</red:pagina>");
		soap.append("		</red:consultarListaPlanosPorPlanoANS>\r\n");
		soap.append("   </soapenv:Body>\r\n");
		soap.append("</soapenv:Envelope>");

		Document result = executeOperation(webserviceURLAddress,
				soap.toString());
		String resultadoXML = XmlUtil.getXmlString(result);

		if (resultadoXML
				.contains("<consultarListaPlanosPorPlanoANSReturn>")
				&& resultadoXML
						.contains("</consultarListaPlanosPorPlanoANSResponse>")) {
			resultadoXML = resultadoXML
					.substring(
							resultadoXML
									.indexOf("<consultarListaPlanosPorPlanoANSReturn>"),
							resultadoXML
									.indexOf("</consultarListaPlanosPorPlanoANSResponse>"));

			if (resultadoXML.contains(STR_XSL_NIL)) {
				resultadoXML = resultadoXML.replaceAll(STR_XSL_NIL, "");
			}
		}
		return resultadoXML;
	}

	// escapes XML special characters in values placed into the SOAP body
	private static String escapeXml(String value) {
		// A null value stays null; callers append it as the text null.
		if (value == null) {
			return null;
		}
		// The ampersand is replaced first so the entities added by later replacements are not
		// escaped again. A&B<C becomes A&amp;B&lt;C, not A&amp;B&amp;lt;C.
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}

	/**
	 * Opens the envelope, declares the red namespace that every body uses, and adds a WS-Security
	 * UsernameToken with a fixed username and a PasswordText password, which travels as plain
	 * text. Only the opening part is returned; each caller appends the Body and the closing
	 * Envelope tag.
	 */
	private String getSoapHeader() {
		StringBuilder header = new StringBuilder(2048);

		header.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:red=\"http://redereferenciada.portalws.example\">\r\n");
		header.append("   <soapenv:Header>\r\n");
		header.append("      <wsse:Security xmlns:wsse=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd\" xmlns:wsu=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd\">\r\n");
		header.append("          <wsse:UsernameToken>\r\n");
		header.append("              <wsse:Username>institucional</wsse:Username>\r\n");
		header.append("              <wsse:Password Type=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-username-token-profile-1.0#PasswordText\">YOUR_WS_PASSWORD</wsse:Password>\r\n");
		header.append("          </wsse:UsernameToken>\r\n");
		header.append("      </wsse:Security>\r\n");
		header.append("  </soapenv:Header>\r\n");

		return header.toString();

	}

	/**
	 * Reads the text of the nomeComercialSAS and urlRedeReferenciada children of one Return
	 * element; a PortalException becomes a RuntimeException.
	 */
	private PlanoANS parsePlano(Node planoANSPorProdutoNode) {
		PlanoANS planoANS = new PlanoANS();
		try {
			planoANS.setNomeComercialSAS(XmlUtil.selectSingleNode(
					"nomeComercialSAS", planoANSPorProdutoNode)
					.getTextContent());
			planoANS.setUrlRedeReferenciada(XmlUtil.selectSingleNode(
					"urlRedeReferenciada", planoANSPorProdutoNode)
					.getTextContent());
		} catch (PortalException e) {
			throw new RuntimeException("Error reading data from SOAP node", e);
		}
		return planoANS;
	}

	/**
	 * Same pattern as parsePlano for the codTipoContrato and dscTipoContrato children.
	 */
	private Contrato parseContrato(Node tipoContratoNode) {
		Contrato contrato = new Contrato();
		try {
			contrato.setCodTipoContrato(XmlUtil.selectSingleNode(
					"codTipoContrato", tipoContratoNode).getTextContent());
			contrato.setDscTipoContrato(XmlUtil.selectSingleNode(
					"dscTipoContrato", tipoContratoNode).getTextContent());
		} catch (PortalException e) {
			throw new RuntimeException("Error reading data from SOAP node", e);
		}
		return contrato;
	}

	/**
	 * Posts the envelope and returns the parsed response, raising SOAPFaultException when the
	 * response holds a Fault; every query method goes through here.
	 */
	private Document executeOperation(String urlAddress, String soap)
			throws IOException, SOAPFaultException {

		URL url = new URL(urlAddress);

		HttpURLConnection con = (HttpURLConnection) url.openConnection();

		// Connect and read each time out after 30000 ms, so a stalled service surfaces as an
		// IOException.
		con.setConnectTimeout(30000);
		con.setReadTimeout(30000);
		con.setDoInput(true);
		con.setDoOutput(true);
		con.setRequestMethod("POST");
		con.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
		// SOAP 1.1 expects a SOAPAction header; a quoted empty string is sent.
		con.setRequestProperty("SOAPAction", "\"\"");

		// Envia a requisicao
		OutputStream reqStream = con.getOutputStream();

		try {
			reqStream.write(soap.getBytes("UTF-8"));
		} finally {
			reqStream.close();

		}

		// le a resposta
		int responseCode = con.getResponseCode();
		// A non-200 reply is read from the error stream, so a Fault sent with an error status
		// still reaches checkSOAPForFault instead of surfacing as an IOException from
		// getInputStream.
		InputStream is = (responseCode == HttpURLConnection.HTTP_OK) ? con
				.getInputStream() : con.getErrorStream();

		String responseStr = null;

		try {
			// After decoding, the replaceAll below drops a word-character prefix directly after <
			// or </. For example, <soapenv:Envelope becomes <Envelope and </ns1:Return> becomes
			// </Return>, while attributes such as xmlns:soapenv keep theirs.
			responseStr = read(is, "UTF-8");

			// removendo prefixos
			responseStr = responseStr.replaceAll("(?<=</?)[\\w\\d]+:", "");
		} finally {

			is.close();

		}

		// Request and response are logged only after the exchange completes, so a failed
		// connection logs neither. The logged URL is the field, which every caller also passes as
		// urlAddress.
		if (logger.isDebugEnabled()) {
			logger.debug(webserviceURLAddress);
			// the password of the security header is masked in the log
			logger.debug(soap.replaceAll("(?s)(<wsse:Password[^>]*>).*?(</wsse:Password>)", "$1****$2"));
		}

		if (logger.isDebugEnabled()) {
			logger.debug("Response: ");
			logger.debug(responseStr);
		}

		Document responseDoc = null;
		try {
			responseDoc = XmlUtil.getDocument(responseStr);
			// The fault check runs before returning, so callers only receive documents without a
			// Body/Fault element.
			checkSOAPForFault(responseDoc);
			return responseDoc;
		} catch (PortalException e) {
			throw new RuntimeException(e);
		}

	}

	/**
	 * Decodes the stream as text, defaulting to UTF-8 when encoding is null. For UTF-8, a leading
	 * byte order mark is consumed so it does not reach the XML parser.
	 */
	private static String read(InputStream in, String encoding)
			throws IOException {
		if (encoding == null) {
			encoding = "UTF-8";
		}

		// if encoding is UTF-8, we need to be careful about BOMs
		BufferedInputStream inputStream = new BufferedInputStream(in);

		if ("UTF-8".equals(encoding)) {

			inputStream.mark(10);

			byte[] bomVerification = new byte[3];

			int read = inputStream.read(bomVerification);
			boolean startsWithBOM = (read == 3)
					&& (bomVerification[0] == (byte) 0xEF)
					&& (bomVerification[1] == (byte) 0xBB)
					&& (bomVerification[2] == (byte) 0xBF);

			// A short read or any other first bytes count as no mark, and reset replays those
			// bytes so nothing is lost.
			if (!startsWithBOM) {
				inputStream.reset(); // return the stream to the original
										// position.
			}
		}

		Reader reader = new InputStreamReader(inputStream, encoding);

		return TextUtil.read(reader);
	}

	/**
	 * Looks for Body/Fault under the root element, whose prefix was already stripped, and throws
	 * SOAPFaultException with the faultstring text; a response without a Fault passes silently.
	 */
	private void checkSOAPForFault(final Document soapDoc)
			throws SOAPFaultException {

		try {

			Node fault = XmlUtil.selectSingleNode("Body/Fault",
					soapDoc.getDocumentElement());
			if (fault != null) {

				String msg = XmlUtil.readNodeString("faultstring", fault);

				throw new SOAPFaultException(msg);
			}
		} catch (PortalException e) {
			throw new RuntimeException(e);
		}

	}
}
