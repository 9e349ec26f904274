package evtavia.middleware.soapjson;


import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Collections;

import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.DigestMethod;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.SignedInfo;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfo;
import javax.xml.crypto.dsig.keyinfo.KeyInfoFactory;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.crypto.dsig.spec.TransformParameterSpec;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPConnection;
import javax.xml.soap.SOAPConnectionFactory;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPFault;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPMessage;

import lumis.util.log.ILogger;
import lumis.util.log.LoggerFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Node;

import evtavia.middleware.util.SoapSignatureUtil;
import evtavia.util.SoapJsonException;

/**
 * Makes the SOAP call a soapJsonObject describes: operation "action" of the service registered in
 * SASIN_SoapJson under "serviceName", in namespace "serverURI", with the "actionParameters" as
 * its elements and the "mimeHeaders" as HTTP headers, signed with the key store a
 * "binarySecurityToken" names. The answer is the response element as JSON, under the action's name
 * (as the pages read it) and with its fields at the top too (as the callers that read codigoRetorno
 * or ServiceReturn of the answer do); a SOAP fault becomes a SoapJsonException.
 */
public class SOAPClientSAAJ {

	private static final ILogger LOGGER = LoggerFactory.getServiceLogger("evtavia.soapjson");
	private static final ILogger LOGGER_SV = LoggerFactory.getServiceLogger("evtavia.soapjsonSeguroViagem");
	private static final String PREFIX = "ns";
	private static final String WSSE = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";
	private static final String WSU = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd";

	private final JSONObject jsonObject;

	public SOAPClientSAAJ(JSONObject jsonObject) {
		this.jsonObject = jsonObject;
	}

	public JSONObject call(boolean isLoggerSV, String function) throws SoapJsonException, Exception {
		ILogger logger = isLoggerSV ? LOGGER_SV : LOGGER;
		String serviceName = jsonObject.getString("serviceName");
		String action = jsonObject.getString("action");
		String serviceUrl = SoapJsonDAO.getServiceUrlByName(serviceName);
		if (serviceUrl == null) {
			SoapJsonException exception = new SoapJsonException();
			exception.addMessages("ERRO: Serviço '" + serviceName + "' não cadastrado em SASIN_SoapJson.");
			throw exception;
		}

		SOAPMessage request = MessageFactory.newInstance().createMessage();
		if (jsonObject.has("mimeHeaders")) {
			JSONArray mimeHeaders = jsonObject.getJSONArray("mimeHeaders");
			for (int i = 0; i < mimeHeaders.length(); i++)
				for (String name : mimeHeaders.getJSONObject(i).keySet())
					request.getMimeHeaders().addHeader(name, mimeHeaders.getJSONObject(i).getString(name));
		}
		String timestamp = SoapSignatureUtil.getTimestamp();
		request.getMimeHeaders().addHeader("Timestamp", timestamp);
		request.getMimeHeaders().addHeader("Signature", SoapSignatureUtil.getSignature(action, timestamp));

		SOAPBody body = request.getSOAPPart().getEnvelope().getBody();
		request.getSOAPPart().getEnvelope().addNamespaceDeclaration(PREFIX, jsonObject.optString("serverURI", ""));
		// The body element is the action's name, or bodyRequestName, or the action's name with bodyActionSufix.
		SOAPElement operation = body.addChildElement(jsonObject.optString("bodyRequestName", action + jsonObject.optString("bodyActionSufix", "")), PREFIX);
		if (jsonObject.has("actionParameters")) {
			JSONArray parameters = jsonObject.getJSONArray("actionParameters");
			for (int i = 0; i < parameters.length(); i++)
				addElements(operation, parameters.getJSONObject(i));
		}
		if (jsonObject.has("binarySecurityToken"))
			sign(request, jsonObject.getJSONObject("binarySecurityToken"));
		request.saveChanges();

		if (logger.isDebugEnabled())
			logger.debug("SOAP call " + function + " " + serviceName + "." + action + " at " + serviceUrl);
		SOAPConnection connection = SOAPConnectionFactory.newInstance().createConnection();
		SOAPMessage response;
		try {
			response = connection.call(request, serviceUrl);
		} finally {
			connection.close();
		}

		SOAPBody responseBody = response.getSOAPBody();
		if (responseBody.hasFault()) {
			SOAPFault fault = responseBody.getFault();
			SoapJsonException exception = new SoapJsonException();
			if (fault.getDetail() != null && fault.getDetail().getTextContent().trim().length() > 0)
				exception.addBusinessMessages(fault.getDetail().getTextContent().trim());
			exception.addMessages(fault.getFaultString());
			throw exception;
		}
		JSONObject result = new JSONObject();
		Node responseElement = firstElement(responseBody);
		Object content = responseElement == null ? new JSONObject() : toJson(responseElement);
		if (content instanceof JSONObject)
			for (String name : ((JSONObject) content).keySet())
				result.put(name, ((JSONObject) content).get(name));
		result.put(action, content);
		return result;
	}

	/**
	 * WS-Security: the certificate as a BinarySecurityToken and an XML signature of the body made with
	 * the private key, both from the key store the token describes (keystoreType, keystoreFile,
	 * keystorePass, privateKeyAlias, privateKeyPass, certificateAlias).
	 */
	private static void sign(SOAPMessage message, JSONObject token) throws Exception {
		KeyStore keyStore = KeyStore.getInstance(token.getString("keystoreType"));
		try (InputStream in = new FileInputStream(token.getString("keystoreFile"))) {
			keyStore.load(in, token.getString("keystorePass").toCharArray());
		}
		PrivateKey key = (PrivateKey) keyStore.getKey(token.getString("privateKeyAlias"), token.getString("privateKeyPass").toCharArray());
		X509Certificate certificate = (X509Certificate) keyStore.getCertificate(token.getString("certificateAlias"));

		SOAPEnvelope envelope = message.getSOAPPart().getEnvelope();
		SOAPBody body = envelope.getBody();
		body.addNamespaceDeclaration("wsu", WSU);
		body.setAttributeNS(WSU, "wsu:Id", "Body");
		body.setIdAttributeNS(WSU, "Id", true);
		SOAPHeader header = envelope.getHeader() != null ? envelope.getHeader() : envelope.addHeader();
		SOAPElement security = header.addChildElement("Security", "wsse", WSSE);
		SOAPElement binaryToken = security.addChildElement("BinarySecurityToken", "wsse");
		binaryToken.setAttribute("ValueType", "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-x509-token-profile-1.0#X509v3");
		binaryToken.setAttribute("EncodingType", "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-soap-message-security-1.0#Base64Binary");
		binaryToken.addTextNode(Base64.getEncoder().encodeToString(certificate.getEncoded()));

		XMLSignatureFactory factory = XMLSignatureFactory.getInstance("DOM");
		Reference reference = factory.newReference("#Body", factory.newDigestMethod(DigestMethod.SHA256, null),
				Collections.singletonList(factory.newTransform(CanonicalizationMethod.EXCLUSIVE, (TransformParameterSpec) null)), null, null);
		SignedInfo signedInfo = factory.newSignedInfo(factory.newCanonicalizationMethod(CanonicalizationMethod.EXCLUSIVE, (C14NMethodParameterSpec) null),
				factory.newSignatureMethod("http://www.w3.org/2001/04/xmldsig-more#rsa-sha256", null), Collections.singletonList(reference));
		KeyInfoFactory keyInfoFactory = factory.getKeyInfoFactory();
		KeyInfo keyInfo = keyInfoFactory.newKeyInfo(Collections.singletonList(keyInfoFactory.newX509Data(Collections.singletonList(certificate))));
		factory.newXMLSignature(signedInfo, keyInfo).sign(new DOMSignContext(key, security));
	}

	/** Each key becomes an element; a nested object its child elements, an array repeated elements. */
	private static void addElements(SOAPElement parent, JSONObject values) throws Exception {
		for (String name : values.keySet()) {
			Object value = values.get(name);
			if (value instanceof JSONArray) {
				for (int i = 0; i < ((JSONArray) value).length(); i++)
					addValue(parent.addChildElement(name), ((JSONArray) value).get(i));
			} else {
				addValue(parent.addChildElement(name), value);
			}
		}
	}

	private static void addValue(SOAPElement element, Object value) throws Exception {
		if (value instanceof JSONObject)
			addElements(element, (JSONObject) value);
		else if (value != JSONObject.NULL)
			element.addTextNode(String.valueOf(value));
	}

	private static Node firstElement(Node parent) {
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling())
			if (child.getNodeType() == Node.ELEMENT_NODE)
				return child;
		return null;
	}

	/** An element with child elements becomes an object (repeated names an array); one the answer
	 * types as an integer (xsi:type int, long, short, integer) a Long, as its callers read it; any
	 * other its text. */
	private static Object toJson(Node element) {
		if (firstElement(element) == null)
			return ((org.w3c.dom.Element) element).getAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "type").replaceFirst(".*:", "").matches("int|long|short|integer")
					? (Object) Long.valueOf(element.getTextContent().trim()) : element.getTextContent();
		JSONObject object = new JSONObject();
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() != Node.ELEMENT_NODE)
				continue;
			String name = child.getLocalName() != null ? child.getLocalName() : child.getNodeName();
			Object value = toJson(child);
			if (!object.has(name))
				object.put(name, value);
			else if (object.get(name) instanceof JSONArray)
				object.getJSONArray(name).put(value);
			else
				object.put(name, new JSONArray().put(object.get(name)).put(value));
		}
		return object;
	}
}
