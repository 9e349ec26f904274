/* Stand-in for the insurer's back ends and the outside services the code calls over HTTP (SOAP
 * services, reCAPTCHA's verify service), at /backend/*. It answers from the data files beside it:
 *
 *   /backend/soap/NAME    a SOAP 1.1 call; stubs/backend/soap/NAME.xml holds, per operation,
 *                         the answers, each for the request values it names, and the fault to give
 *                         when none matches (a GET of /backend/soap/NAME?wsdl answers NAME.wsdl):
 *       <backend><operation name="op">
 *         <answer><when name="param">value</when>...<response>...the body's element...</response></answer>
 *         <fault string="message">optional detail text</fault>
 *       </operation></backend>
 *                         A call with HTTP Basic credentials (Authorization: Basic) is matched on
 *                         them too, as the values basic.username and basic.password; when the
 *                         operation's answers name basic.password and none matches, it answers 401.
 *   /backend/recaptcha/siteverify   POST secret, response: success when the response token is one
 *                         of stubs/backend/recaptcha.xml's <token> elements.
 *   /backend/salesforce/webtocase, /backend/salesforce/webtolead   Salesforce's web-to-case and
 *                         web-to-lead form POSTs: 200 and the form kept as
 *                         target/backend/salesforce/<n>.txt when its orgid (oid) is one of
 *                         stubs/backend/salesforce.xml's <org id="">; 400 otherwise.
 *   /backend/cepbrasil    POST JSON {"cep": "..."}: the address stubs/backend/cepbrasil.xml has for
 *                         the CEP's digits, as JSON; 404 and {"erro": "..."} when it has none.
 *   /backend/aliquotaiss/atualiza   PUT ?ev=&valor= (the ISS rate, decimal comma): 200 and
 *                         {"ev": "...", "valor": "..."} when the EV is one of stubs/backend/aliquotaiss.xml's
 *                         <ev codigo="">; 404 (an error page, not JSON) otherwise.
 *
 * The folder is stubs/backend, or the one the backend.data system property names. */
package backend;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class BackendServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;
	private static final String SOAP = "http://schemas.xmlsoap.org/soap/envelope/";

	static File data(String name) {
		return new File(System.getProperty("backend.data", new File(System.getProperty("user.dir"), "stubs/backend").getPath()), name);
	}

	static Document parse(Object source) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		return source instanceof File ? factory.newDocumentBuilder().parse((File) source) : factory.newDocumentBuilder().parse((java.io.InputStream) source);
	}

	@Override
	protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
		String path = request.getPathInfo() == null ? "" : request.getPathInfo();
		try {
			if (path.equals("/recaptcha/siteverify")) {
				response.setContentType("application/json");
				boolean success = false;
				NodeList tokens = parse(data("recaptcha.xml")).getElementsByTagName("token");
				for (int i = 0; i < tokens.getLength(); i++)
					success |= tokens.item(i).getTextContent().equals(request.getParameter("response"));
				response.getWriter().write(success ? "{\"success\": true}" : "{\"success\": false, \"error-codes\": [\"invalid-input-response\"]}");
			} else if (path.equals("/salesforce/webtocase") || path.equals("/salesforce/webtolead")) {
				String form = new String(request.getInputStream().readAllBytes(), "UTF-8");
				String org = path.endsWith("case") ? "orgid=" : "oid=";
				boolean known = false;
				NodeList orgs = parse(data("salesforce.xml")).getElementsByTagName("org");
				for (int i = 0; i < orgs.getLength(); i++)
					known |= ("&" + form).contains("&" + org + ((Element) orgs.item(i)).getAttribute("id"));
				if (!known) {
					response.sendError(HttpServletResponse.SC_BAD_REQUEST, "invalid orgid");
					return;
				}
				File folder = new File(System.getProperty("user.dir"), "target/backend/salesforce");
				folder.mkdirs();
				java.nio.file.Files.write(new File(folder, System.nanoTime() + ".txt").toPath(), java.net.URLDecoder.decode(form, "UTF-8").replace("&", "\n").getBytes("UTF-8"));
				response.getWriter().write("ok");
			} else if (path.startsWith("/soap/") && "wsdl".equalsIgnoreCase(request.getQueryString())) {
				response.setContentType("text/xml; charset=UTF-8");
				java.nio.file.Files.copy(data(path.substring(1) + ".wsdl").toPath(), response.getOutputStream());
			} else if (path.equals("/cepbrasil")) {
				String cep = new org.json.JSONObject(new String(request.getInputStream().readAllBytes(), "UTF-8")).optString("cep").replaceAll("\\D", "");
				org.json.JSONObject address = new org.json.JSONObject().put("erro", "CEP não encontrado: " + cep);
				NodeList addresses = parse(data("cepbrasil.xml")).getElementsByTagName("endereco");
				for (int i = 0; i < addresses.getLength(); i++)
					if (((Element) addresses.item(i)).getAttribute("cep").equals(cep)) {
						address = new org.json.JSONObject();
						for (int j = 0; j < addresses.item(i).getAttributes().getLength(); j++)
							address.put(addresses.item(i).getAttributes().item(j).getNodeName(), addresses.item(i).getAttributes().item(j).getNodeValue());
					}
				response.setStatus(address.has("erro") ? HttpServletResponse.SC_NOT_FOUND : HttpServletResponse.SC_OK);
				response.setContentType("application/json; charset=UTF-8");
				response.getWriter().write(address.toString());
			} else if (path.equals("/aliquotaiss/atualiza") && "PUT".equals(request.getMethod())) {
				String ev = String.valueOf(request.getParameter("ev"));
				boolean known = false;
				NodeList evs = parse(data("aliquotaiss.xml")).getElementsByTagName("ev");
				for (int i = 0; i < evs.getLength(); i++)
					known |= ((Element) evs.item(i)).getAttribute("codigo").equals(ev);
				if (!known) {
					response.sendError(HttpServletResponse.SC_NOT_FOUND, "EV não encontrada: " + ev);
					return;
				}
				response.setContentType("application/json; charset=UTF-8");
				response.getWriter().write(new org.json.JSONObject().put("ev", ev).put("valor", request.getParameter("valor")).toString());
			} else if (path.startsWith("/soap/")) {
				soap(path.substring("/soap/".length()), parse(request.getInputStream()), request.getHeader("Authorization"), response);
			} else {
				response.sendError(HttpServletResponse.SC_NOT_FOUND, path);
			}
		} catch (Exception e) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, String.valueOf(e.getMessage()));
		}
	}

	private void soap(String name, Document envelope, String authorization, HttpServletResponse response) throws Exception {
		Element call = firstElement((Element) envelope.getElementsByTagNameNS(SOAP, "Body").item(0));
		Map<String, String> values = new HashMap<String, String>();
		for (Element value = firstElement(call); value != null; value = next(value))
			values.put(value.getLocalName(), value.getTextContent());
		if (authorization != null && authorization.startsWith("Basic ")) {
			String[] credentials = new String(java.util.Base64.getDecoder().decode(authorization.substring(6)), "UTF-8").split(":", 2);
			values.put("basic.username", credentials[0]);
			values.put("basic.password", credentials.length > 1 ? credentials[1] : "");
		}

		Element operation = null;
		NodeList operations = parse(data("soap/" + name + ".xml")).getElementsByTagName("operation");
		for (int i = 0; i < operations.getLength(); i++)
			if (((Element) operations.item(i)).getAttribute("name").equals(call.getLocalName()))
				operation = (Element) operations.item(i);

		Document answer = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		answer.setXmlStandalone(true);
		Element body = (Element) answer.appendChild(answer.createElementNS(SOAP, "soapenv:Envelope")).appendChild(answer.createElementNS(SOAP, "soapenv:Body"));
		Element match = operation == null ? null : matching(operation, values);
		if (match == null && operation != null && values.containsKey("basic.password") && ((org.w3c.dom.NodeList) javax.xml.xpath.XPathFactory.newInstance().newXPath().evaluate(".//when[@name='basic.password']", operation, javax.xml.xpath.XPathConstants.NODESET)).getLength() > 0) {
			response.sendError(HttpServletResponse.SC_UNAUTHORIZED, "invalid credentials");
			return;
		}
		if (match != null) {
			body.appendChild(answer.importNode(firstElement((Element) match.getElementsByTagName("response").item(0)), true));
		} else {
			Element faultData = operation == null ? null : (Element) operation.getElementsByTagName("fault").item(0);
			Element fault = (Element) body.appendChild(answer.createElementNS(SOAP, "soapenv:Fault"));
			fault.appendChild(answer.createElement("faultcode")).setTextContent("soapenv:Server");
			fault.appendChild(answer.createElement("faultstring")).setTextContent(faultData == null ? "Unknown operation " + call.getLocalName() : faultData.getAttribute("string"));
			if (faultData != null && faultData.getTextContent().trim().length() > 0)
				fault.appendChild(answer.createElement("detail")).setTextContent(faultData.getTextContent().trim());
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}
		response.setContentType("text/xml; charset=UTF-8");
		javax.xml.transform.Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		transformer.transform(new DOMSource(answer), new StreamResult(response.getOutputStream()));
	}

	/** The first answer all of whose <when> values equal the request's. */
	static Element matching(Element operation, Map<String, String> values) {
		NodeList answers = operation.getElementsByTagName("answer");
		next: for (int i = 0; i < answers.getLength(); i++) {
			NodeList conditions = ((Element) answers.item(i)).getElementsByTagName("when");
			for (int j = 0; j < conditions.getLength(); j++) {
				Element condition = (Element) conditions.item(j);
				if (!condition.getTextContent().equals(values.get(condition.getAttribute("name"))))
					continue next;
			}
			return (Element) answers.item(i);
		}
		return null;
	}

	static Element firstElement(Element parent) {
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling())
			if (child instanceof Element)
				return (Element) child;
		return null;
	}

	private static Element next(Element element) {
		for (Node sibling = element.getNextSibling(); sibling != null; sibling = sibling.getNextSibling())
			if (sibling instanceof Element)
				return (Element) sibling;
		return null;
	}
}
