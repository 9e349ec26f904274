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
 *                         A <when> matches the request's value of its name; an empty one, a value the request
 *                         has not; several of one name, any of their values.
 *                         An element of a response with from="param" carries the request's value of param
 *                         (from="a b": a's and b's one after the other; with match="regex" replace="...",
 *                         rewritten so); one with new="FORMAT" a value new to each call, String.format(FORMAT,
 *                         a number counted up in the run, now), which the call's from= of its name take too.
 *                         An answer's <keep>s, when it is given, change the data file for the rest of the run:
 *                         <keep operation="op2" element="E" from="param"/> sets E (an element, or a tag in a
 *                         text) to the request's param in the answer op2 gives to this request's values;
 *                         <keep operation="op2"><answer>...</answer></keep> puts that answer, its from= and
 *                         new= filled from this call, before op2's answers; <keep when="N" from="param"><when name="M">v</when>...</keep>
 *                         puts the request's param (when it has one not empty) in the condition N, where it is not
 *                         empty, of each answer of op2 (of every operation, when it names none) that has the keep's
 *                         conditions (M is v), so a changed password is the one that matches and the old one no longer
 *                         is (with also="true", beside the value it holds: a changed e-mail that the session's
 *                         credentials now name); <keep operation="op2" remove="true"><when name="M">v</when>...</keep>
 *                         takes away op2's answers that have the keep's conditions (a deleted user's kept answers).
 *                         A keep with in="FILE" (a path in this folder: soap/NAME.xml, rest.xml, whose resources'
 *                         <header>s and <field>s are their conditions) changes that file instead of its own.
 *                         A <when same="param"/> matches when the request's value of its name is its value of param;
 *                         a <when match="regex"/>, when the regex matches all of it (a password's rule).
 *                         An element of a response with copy="E" (rename="a b ...": each a in it named b) stands for
 *                         a copy of each element E of the call, named as it is (a keep's answer that reads back a list written).
 *                         An operation with each="param" answers each ";"-separated item of param on its own,
 *                         the items' answers in one response.
 *                         An operation with a namespace="" answers only the calls in that namespace
 *                         (one service's callers that read different formats).
 *                         A call with HTTP Basic credentials (Authorization: Basic) is matched on
 *                         them too, as the values basic.username and basic.password; when the
 *                         operation's answers name basic.password and none matches, or the call
 *                         has no credentials, it answers 401 (with the Basic challenge). A GET of /backend/soap/NAME (the service's
 *                         address) answers 200 for credentials an answer of NAME.xml names, else 401.
 *                         A WS-Security UsernameToken in the envelope's header is matched as the
 *                         values wsse.username and wsse.password.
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
 *   /backend/rest/PATH    the REST back ends (stubs/backend/rest.xml, as keeps change it): a <token path=""> is an OAuth2
 *                         client-credentials endpoint (POST grant_type=client_credentials with its
 *                         user and password as Basic credentials: {"access_token": value}; else 401);
 *                         a <resource method="" path=""> answers its <response status=""> when the
 *                         request's Authorization header is its authorization attribute (else 401)
 *                         and each <header name=""> and each <field name=""> of the JSON body holds
 *                         its value (a new= element in its text is filled as in a SOAP response); when
 *                         none of the path's resources match, the first one's <fault
 *                         status="">, or 404 for an unknown path.
 *   /backend/files/download?input=XML   the health portal's file service: the <download> request
 *                         (codServicoArquivo and its <param>s) names one of stubs/backend/files.xml's
 *                         <file>s, sent as an attachment; none matching gets the service's XML error
 *                         (<sastranfer><message>). A file uploaded to it (/backend/files/upload, POST of
 *                         the file with the <upload> request in ?input=: codServicoArquivo, fileName,
 *                         <param>s) is kept under target/backend/files/ and answered with its
 *                         codArquivo, the download's parameter that names it (codArquivo, or the
 *                         numSeqAnexo of a provider's attachment); an empty file is refused.
 *   /backend/inspire/exibePDF?wfd=&fmt=&prm=   the document server: for Basic credentials that
 *                         soap/AutenticacaoService.xml names, the document as a PDF attachment (<wfd>.pdf) naming
 *                         its wfd and prm; 401 otherwise.
 *   /backend/oauth/token  POST with HTTP Basic client credentials: {"access_token", "token_type",
 *                         "expires_in"} (a new token each call) when stubs/backend/oauth.xml has that
 *                         <client id="" secret="">; 401 and {"error": "invalid_client"} otherwise.
 *   /backend/oauth/tokenproposta   POST JSON usuario, chaveSecreta, url: {"timestamp", "token"} when
 *                         oauth.xml has that <usuario nome="" chave="">; 401 and {"error": ...} otherwise.
 *   /backend/cobrancaboleto/registrar, /backend/validaevea   POST JSON with "ev" and "ea": when
 *                         stubs/backend/cobrancaavulsa.xml has <ev codigo="" ea="" corretor="" banco=""> for
 *                         them, validaevea answers {"valido": true, "corretor": ...} and registrar registers
 *                         the boleto: {"banco", "valor", "dataVencimento", "bytesBoleto" (the boleto's PDF,
 *                         Base64)}; 400 and {"erro": "..."} otherwise.
 *   /api/v1/answer        the satisfaction survey's service (the path the code names on its host): a
 *                         POST of {"campaign_key", "post_sale_actions"} with the Api-Key of one of
 *                         stubs/backend/pesquisa.xml's <campaign key="" apiKey="">: 200 and the answer
 *                         kept as target/backend/pesquisa/<n>.json; 401 for another key, 404 for an
 *                         unknown campaign.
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
	private static final java.util.concurrent.atomic.AtomicInteger NEW = new java.util.concurrent.atomic.AtomicInteger();
	private static final Map<String, Document> KEPT = new java.util.concurrent.ConcurrentHashMap<String, Document>();
	/** The SOAP call being answered, whose elements a response's copy= elements take. */
	private static final ThreadLocal<Element> CALL = new ThreadLocal<Element>();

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
			if ("/api/v1/answer".equals(request.getServletPath()) && "POST".equals(request.getMethod())) {
				String body = new String(request.getInputStream().readAllBytes(), "UTF-8");
				String campaign = new org.json.JSONObject(body).optString("campaign_key");
				NodeList campaigns = parse(data("pesquisa.xml")).getElementsByTagName("campaign");
				int status = HttpServletResponse.SC_NOT_FOUND;
				for (int i = 0; i < campaigns.getLength(); i++)
					if (((Element) campaigns.item(i)).getAttribute("key").equals(campaign))
						status = ((Element) campaigns.item(i)).getAttribute("apiKey").equals(request.getHeader("Api-Key")) ? HttpServletResponse.SC_OK : HttpServletResponse.SC_UNAUTHORIZED;
				response.setStatus(status);
				response.setContentType("application/json");
				if (status == HttpServletResponse.SC_OK) {
					File folder = new File(System.getProperty("user.dir"), "target/backend/pesquisa");
					folder.mkdirs();
					java.nio.file.Files.write(new File(folder, System.nanoTime() + ".json").toPath(), body.getBytes("UTF-8"));
				}
				response.getWriter().write(status == HttpServletResponse.SC_OK ? "{\"status\": \"ok\"}" : "{\"error\": \"campaign or key not accepted\"}");
			} else if (path.equals("/recaptcha/siteverify")) {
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
			} else if (path.startsWith("/soap/") && "wsdl".equalsIgnoreCase(request.getQueryString()) && "GET".equals(request.getMethod())) {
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
			} else if (path.equals("/files/upload") && "POST".equals(request.getMethod())) {
				byte[] content = request.getInputStream().readAllBytes();
				Element upload = xml(request.getParameter("input"));
				response.setContentType("text/xml; charset=UTF-8");
				if (content.length == 0) {
					response.getWriter().write("<sastranfer><message>Arquivo vazio: " + upload.getElementsByTagName("fileName").item(0).getTextContent() + "</message></sastranfer>");
					return;
				}
				File folder = new File(System.getProperty("user.dir"), "target/backend/files");
				folder.mkdirs();
				String code = String.valueOf(System.nanoTime());
				java.nio.file.Files.write(new File(folder, code + "-" + upload.getElementsByTagName("fileName").item(0).getTextContent()).toPath(), content);
				response.getWriter().write("<sastranfer><codArquivo>" + code + "</codArquivo></sastranfer>");
			} else if (path.equals("/files/download")) {
				download(request.getParameter("input"), response);
			} else if (path.startsWith("/rest/")) {
				rest(path.substring("/rest".length()), request, response);
			} else if (path.equals("/oauth/token") || path.equals("/oauth/tokenproposta")) {
				boolean proposta = path.endsWith("proposta");
				String[] credentials = { "", "" };
				if (proposta) {
					org.json.JSONObject body = new org.json.JSONObject(new String(request.getInputStream().readAllBytes(), "UTF-8"));
					credentials = new String[] { body.optString("usuario"), body.optString("chaveSecreta") };
				} else if (String.valueOf(request.getHeader("Authorization")).startsWith("Basic "))
					credentials = new String(java.util.Base64.getDecoder().decode(request.getHeader("Authorization").substring(6)), "UTF-8").split(":", 2);
				boolean known = false;
				NodeList clients = parse(data("oauth.xml")).getElementsByTagName(proposta ? "usuario" : "client");
				for (int i = 0; i < clients.getLength(); i++)
					known |= ((Element) clients.item(i)).getAttribute(proposta ? "nome" : "id").equals(credentials[0])
							&& credentials.length > 1 && ((Element) clients.item(i)).getAttribute(proposta ? "chave" : "secret").equals(credentials[1]);
				response.setContentType("application/json; charset=UTF-8");
				String token = java.util.UUID.randomUUID().toString();
				if (!known) {
					response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
					response.getWriter().write(new org.json.JSONObject().put("error", proposta ? "invalid_user" : "invalid_client").toString());
				} else
					response.getWriter().write((proposta ? new org.json.JSONObject().put("timestamp", System.currentTimeMillis()).put("token", token)
							: new org.json.JSONObject().put("access_token", token).put("token_type", "bearer").put("expires_in", 3600)).toString());
			} else if (path.equals("/cobrancaboleto/registrar") || path.equals("/validaevea")) {
				org.json.JSONObject body = new org.json.JSONObject(new String(request.getInputStream().readAllBytes(), "UTF-8"));
				Element ev = null;
				NodeList evs = parse(data("cobrancaavulsa.xml")).getElementsByTagName("ev");
				for (int i = 0; i < evs.getLength(); i++)
					if (((Element) evs.item(i)).getAttribute("codigo").equals(body.optString("ev")) && ((Element) evs.item(i)).getAttribute("ea").equals(body.optString("ea")))
						ev = (Element) evs.item(i);
				response.setContentType("application/json; charset=UTF-8");
				if (ev == null) {
					response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
					response.getWriter().write(new org.json.JSONObject().put("erro", "EV/EA não cadastrada: " + body.optString("ev") + "/" + body.optString("ea")).toString());
				} else if (path.equals("/validaevea")) {
					response.getWriter().write(new org.json.JSONObject().put("valido", true).put("corretor", ev.getAttribute("corretor")).toString());
				} else {
					java.io.ByteArrayOutputStream pdf = new java.io.ByteArrayOutputStream();
					com.lowagie.text.Document boleto = new com.lowagie.text.Document();
					com.lowagie.text.pdf.PdfWriter.getInstance(boleto, pdf);
					boleto.open();
					boleto.add(new com.lowagie.text.Paragraph("Banco " + ev.getAttribute("banco") + " - " + body.optString("segurado") + " - R$ " + body.optString("valor") + " - vencimento " + body.optString("dataVencimento")));
					boleto.close();
					response.getWriter().write(new org.json.JSONObject().put("banco", ev.getAttribute("banco")).put("valor", body.optString("valor")).put("dataVencimento", body.optString("dataVencimento"))
							.put("bytesBoleto", java.util.Base64.getEncoder().encodeToString(pdf.toByteArray())).toString());
				}
			} else if (path.startsWith("/soap/") && "GET".equals(request.getMethod())) {
				// the service's address itself, behind HTTP Basic: 200 for credentials one of its answers names
				response.setStatus(known(path.substring(1), request) ? HttpServletResponse.SC_OK : HttpServletResponse.SC_UNAUTHORIZED);
			} else if (path.equals("/inspire/exibePDF")) {
				// the document server: the document (wfd) of the parameters (prm) as a PDF, for a policyholder's
				// credentials (those the authentication service knows)
				if (!known("soap/AutenticacaoService", request)) {
					response.setHeader("WWW-Authenticate", "Basic realm=\"Default\"");
					response.sendError(HttpServletResponse.SC_UNAUTHORIZED);
					return;
				}
				com.lowagie.text.Document documento = new com.lowagie.text.Document();
				java.io.ByteArrayOutputStream pdf = new java.io.ByteArrayOutputStream();
				com.lowagie.text.pdf.PdfWriter.getInstance(documento, pdf);
				documento.open();
				documento.add(new com.lowagie.text.Paragraph(request.getParameter("wfd") + " " + request.getParameter("prm")));
				documento.close();
				response.setContentType("application/pdf");
				response.setHeader("Content-Disposition", "attachment; filename=\"" + request.getParameter("wfd") + ".pdf\"");
				response.getOutputStream().write(pdf.toByteArray());
			} else if (path.startsWith("/soap/")) {
				soap(path.substring("/soap/".length()), parse(request.getInputStream()), request.getHeader("Authorization"), response);
			} else {
				response.sendError(HttpServletResponse.SC_NOT_FOUND, path);
			}
		} catch (Exception e) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, String.valueOf(e.getMessage()));
		}
	}

	/** Whether the request's Basic credentials are ones an answer of that service's data file names. */
	private static boolean known(String service, HttpServletRequest request) throws Exception {
		boolean known = false;
		NodeList operations = kept(service + ".xml").getElementsByTagName("operation");
		Map<String, String> credentials = credentials(request.getHeader("Authorization"), new HashMap<String, String>());
		for (int i = 0; i < operations.getLength() && !credentials.isEmpty(); i++) {
			Element match = matching((Element) operations.item(i), credentials);
			known |= match != null && !children(match, "when").isEmpty();
		}
		return known;
	}

	private void soap(String name, Document envelope, String authorization, HttpServletResponse response) throws Exception {
		Element call = firstElement((Element) envelope.getElementsByTagNameNS(SOAP, "Body").item(0));
		Map<String, String> values = new HashMap<String, String>();
		for (Element value = firstElement(call); value != null; value = next(value))
			values.put(value.getLocalName(), value.getTextContent());
		NodeList tokens = envelope.getElementsByTagNameNS("*", "UsernameToken");
		if (tokens.getLength() > 0) {
			Element token = (Element) tokens.item(0);
			values.put("wsse.username", token.getElementsByTagNameNS("*", "Username").item(0).getTextContent());
			values.put("wsse.password", token.getElementsByTagNameNS("*", "Password").item(0).getTextContent());
		}
		credentials(authorization, values);

		Element operation = null;
		NodeList operations = kept("soap/" + name + ".xml").getElementsByTagName("operation");
		for (int i = 0; i < operations.getLength(); i++)
			if (((Element) operations.item(i)).getAttribute("name").equals(call.getLocalName())
					&& (!((Element) operations.item(i)).hasAttribute("namespace") || ((Element) operations.item(i)).getAttribute("namespace").equals(call.getNamespaceURI())))
				operation = (Element) operations.item(i);

		Document answer = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		answer.setXmlStandalone(true);
		Element body = (Element) answer.appendChild(answer.createElementNS(SOAP, "soapenv:Envelope")).appendChild(answer.createElementNS(SOAP, "soapenv:Body"));
		Element match = operation == null ? null : matching(operation, values);
		if ((match == null || authorization == null) && operation != null && ((org.w3c.dom.NodeList) javax.xml.xpath.XPathFactory.newInstance().newXPath().evaluate("answer/when[@name='basic.password']", operation, javax.xml.xpath.XPathConstants.NODESET)).getLength() > 0) {
			// a client that sends its credentials only when challenged (Axis2's) gets the challenge
			response.setHeader("WWW-Authenticate", "Basic realm=\"Default\"");
			response.sendError(HttpServletResponse.SC_UNAUTHORIZED, "invalid credentials");
			return;
		}
		CALL.set(call);
		Element given;
		try {
			given = operation == null ? null : give(operation, values);
		} finally {
			CALL.remove();
		}
		if (given != null) {
			body.appendChild(answer.importNode(firstElement(given), true));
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

	/** The file service's request document (its DOCTYPE's DTD not fetched). */
	private static Element xml(String input) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return factory.newDocumentBuilder().parse(new org.xml.sax.InputSource(new java.io.StringReader(input))).getDocumentElement();
	}

	private void download(String input, HttpServletResponse response) throws Exception {
		Element download = xml(input);
		Map<String, String> params = new HashMap<String, String>();
		NodeList requested = download.getElementsByTagName("param");
		for (int i = 0; i < requested.getLength(); i++)
			params.put(((Element) requested.item(i)).getElementsByTagName("key").item(0).getTextContent(), ((Element) requested.item(i)).getElementsByTagName("value").item(0).getTextContent());
		String service = download.getElementsByTagName("codServicoArquivo").item(0).getTextContent();
		File[] uploaded = new File(System.getProperty("user.dir"), "target/backend/files").listFiles((folder, name) -> java.util.stream.Stream.of(params.get("codArquivo"), params.get("numSeqAnexo")).anyMatch(value -> value != null && name.startsWith(value + "-")));
		if (uploaded != null && uploaded.length == 1) {
			response.setContentType("application/octet-stream");
			response.setHeader("Content-Disposition", "attachment; filename=" + uploaded[0].getName().substring(uploaded[0].getName().indexOf('-') + 1));
			java.nio.file.Files.copy(uploaded[0].toPath(), response.getOutputStream());
			return;
		}
		NodeList files = parse(data("files.xml")).getElementsByTagName("file");
		next: for (int i = 0; i < files.getLength(); i++) {
			Element file = (Element) files.item(i);
			if (!file.getAttribute("codServicoArquivo").equals(service))
				continue;
			NodeList conditions = file.getElementsByTagName("param");
			for (int j = 0; j < conditions.getLength(); j++)
				if (!conditions.item(j).getTextContent().equals(params.get(((Element) conditions.item(j)).getAttribute("key"))))
					continue next;
			response.setContentType(file.getAttribute("contentType"));
			response.setHeader("Content-Disposition", "attachment; filename=" + file.getAttribute("name"));
			response.getOutputStream().write(file.getElementsByTagName("content").item(0).getTextContent().getBytes("UTF-8"));
			return;
		}
		response.setContentType("text/xml; charset=ISO-8859-1");
		response.getOutputStream().write(("<sastranfer><message>Arquivo não encontrado: " + service + "</message></sastranfer>").getBytes("ISO-8859-1"));
	}

	private void rest(String path, HttpServletRequest request, HttpServletResponse response) throws Exception {
		String body = new String(request.getInputStream().readAllBytes(), "UTF-8");
		String authorization = String.valueOf(request.getHeader("Authorization"));
		Document data = kept("rest.xml");
		response.setContentType("application/json; charset=UTF-8");
		NodeList tokens = data.getElementsByTagName("token");
		for (int i = 0; i < tokens.getLength(); i++) {
			Element token = (Element) tokens.item(i);
			if (token.getAttribute("path").equals(path) && "POST".equals(request.getMethod())) {
				String basic = "Basic " + java.util.Base64.getEncoder().encodeToString((token.getAttribute("user") + ":" + token.getAttribute("password")).getBytes("UTF-8"));
				boolean granted = basic.equals(authorization) && ("&" + body).contains("&grant_type=client_credentials");
				response.setStatus(granted ? HttpServletResponse.SC_OK : HttpServletResponse.SC_UNAUTHORIZED);
				response.getWriter().write(granted ? new org.json.JSONObject().put("access_token", token.getAttribute("value")).put("token_type", "bearer").toString() : "{\"error\": \"invalid_client\"}");
				return;
			}
		}
		Element fault = null;
		NodeList resources = data.getElementsByTagName("resource");
		next: for (int i = 0; i < resources.getLength(); i++) {
			Element resource = (Element) resources.item(i);
			if (!resource.getAttribute("path").equals(path) || !resource.getAttribute("method").equals(request.getMethod()))
				continue;
			if (resource.hasAttribute("authorization") && !resource.getAttribute("authorization").equals(authorization)) {
				response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
				response.getWriter().write("{\"error\": \"unauthorized\"}");
				return;
			}
			if (fault == null)
				fault = (Element) resource.getElementsByTagName("fault").item(0);
			NodeList headers = resource.getElementsByTagName("header");
			for (int j = 0; j < headers.getLength(); j++)
				if (!headers.item(j).getTextContent().equals(request.getHeader(((Element) headers.item(j)).getAttribute("name"))))
					continue next;
			NodeList fields = resource.getElementsByTagName("field");
			for (int j = 0; j < fields.getLength(); j++)
				if (!fields.item(j).getTextContent().equals(new org.json.JSONObject(body.isEmpty() ? "{}" : body).opt(((Element) fields.item(j)).getAttribute("name")) + ""))
					continue next;
			Element answer = fill((Element) resource.getElementsByTagName("response").item(0).cloneNode(true), new HashMap<String, String>());
			response.setStatus(answer.hasAttribute("status") ? Integer.parseInt(answer.getAttribute("status")) : HttpServletResponse.SC_OK);
			response.getWriter().write(answer.getTextContent().trim());
			return;
		}
		response.setStatus(fault != null ? Integer.parseInt(fault.getAttribute("status")) : HttpServletResponse.SC_NOT_FOUND);
		response.getWriter().write(fault != null ? fault.getTextContent().trim() : "{\"mensagem\": \"Recurso não encontrado: " + path + "\"}");
	}

	/** The HTTP Basic credentials, as the values basic.username and basic.password. */
	private static Map<String, String> credentials(String authorization, Map<String, String> values) throws java.io.UnsupportedEncodingException {
		if (authorization != null && authorization.startsWith("Basic ")) {
			String[] credentials = new String(java.util.Base64.getDecoder().decode(authorization.substring(6)), "UTF-8").split(":", 2);
			values.put("basic.username", credentials[0]);
			values.put("basic.password", credentials.length > 1 ? credentials[1] : "");
		}
		return values;
	}

	/** The first of the operation's answers whose <when> values all equal the request's (an empty one: a value the
	 * request has not or has empty; several of one name: any of them; one with match=: a value the regex matches). */
	static Element matching(Element operation, Map<String, String> values) {
		for (Element answer : children(operation, "answer")) {
			Map<String, Boolean> met = new HashMap<String, Boolean>();
			for (Element condition : children(answer, "when"))
				met.merge(condition.getAttribute("name"), condition.hasAttribute("match") ? java.util.Objects.toString(values.get(condition.getAttribute("name")), "").matches(condition.getAttribute("match"))
						: (condition.hasAttribute("same") ? java.util.Objects.toString(values.get(condition.getAttribute("same")), "") : condition.getTextContent())
						.equals(java.util.Objects.toString(values.get(condition.getAttribute("name")), "")), Boolean::logicalOr);
			if (!met.containsValue(false))
				return answer;
		}
		return null;
	}

	/** The data file (a path in the folder, e.g. soap/NAME.xml), read once a run, as the keeps of the answers given have changed it. */
	static Document kept(String file) throws Exception {
		if (!KEPT.containsKey(file))
			KEPT.putIfAbsent(file, parse(data(file)));
		return KEPT.get(file);
	}

	/** A copy of the response of the operation's answer to the request's values, filled, its answer's keeps done; null
	 * when none matches. With each="NAME" each ";"-separated item of NAME is answered on its own, into one response. */
	static synchronized Element give(Element operation, Map<String, String> values) throws Exception {
		Element response = null;
		for (String item : operation.hasAttribute("each") ? String.valueOf(values.get(operation.getAttribute("each"))).split(";") : new String[] { null }) {
			Map<String, String> one = new HashMap<String, String>(values);
			if (item != null)
				one.put(operation.getAttribute("each"), item);
			Element answer = matching(operation, one);
			if (answer == null)
				continue;
			Element part = fill((Element) children(answer, "response").get(0).cloneNode(true), one);
			for (Element keep : children(answer, "keep"))
				keep(keep, one);
			if (response == null)
				response = part;
			else
				while (firstElement(firstElement(part)) != null)
					firstElement(response).appendChild(firstElement(firstElement(part)));
		}
		return response;
	}

	/** Fills each from= and new= element under the element with its value, and puts the SOAP call's elements in the place
	 * of each copy= element (see the top of this file). */
	private static Element fill(Element element, Map<String, String> values) {
		NodeList filled = element.getElementsByTagName("*");
		java.util.List<Element> copies = new java.util.ArrayList<Element>();
		for (int i = 0; i < filled.getLength(); i++) {
			Element e = (Element) filled.item(i);
			if (e.hasAttribute("copy"))
				copies.add(e);
			if (e.hasAttribute("new"))
				values.put(e.getLocalName(), String.format(e.getAttribute("new"), NEW.incrementAndGet(), new java.util.Date()));
			if (e.hasAttribute("new") || e.hasAttribute("from")) {
				String value = value(values, e.hasAttribute("new") ? e.getLocalName() : e.getAttribute("from"));
				e.setTextContent(value == null || !e.hasAttribute("match") ? value : value.replaceAll(e.getAttribute("match"), e.getAttribute("replace")));
				for (String attribute : new String[] { "new", "from", "match", "replace" })
					e.removeAttribute(attribute);
			}
		}
		for (Element e : copies) {
			for (Element item = CALL.get() == null ? null : firstElement(CALL.get()); item != null; item = next(item))
				if (item.getLocalName().equals(e.getAttribute("copy")))
					e.getParentNode().insertBefore(copy(item, e.getTagName(), e.getOwnerDocument(), java.util.Arrays.asList(e.getAttribute("rename").split(" "))), e);
			e.getParentNode().removeChild(e);
		}
		return element;
	}

	/** The request's element as one of that name in the document, its elements by their local names, those that rename
	 * ("from to ...") names, by the other. */
	private static Element copy(Element from, String name, Document into, java.util.List<String> rename) {
		Element to = into.createElement(name);
		for (Node child = from.getFirstChild(); child != null; child = child.getNextSibling())
			if (child instanceof Element) {
				int renamed = rename.indexOf(child.getLocalName());
				to.appendChild(copy((Element) child, renamed % 2 == 0 && renamed + 1 < rename.size() ? rename.get(renamed + 1) : child.getLocalName(), into, rename));
			} else if (child instanceof org.w3c.dom.Text)
				to.appendChild(into.createTextNode(child.getTextContent()));
		return to;
	}

	/** The request's values of the names (separated by spaces), one after another; null when one is missing. */
	private static String value(Map<String, String> values, String names) {
		StringBuilder value = new StringBuilder();
		for (String name : names.split(" ")) {
			if (values.get(name) == null)
				return null;
			value.append(values.get(name));
		}
		return value.toString();
	}

	/** Does a keep of an answer given (see the top of this file) to the operation it names. */
	private static void keep(Element keep, Map<String, String> values) throws Exception {
		Element file = keep.hasAttribute("in") ? kept(keep.getAttribute("in")).getDocumentElement() : keep.getOwnerDocument().getDocumentElement(), read = null;
		java.util.List<Element> answers = children(file, "resource");
		for (Element operation : children(file, "operation"))
			if (operation.getAttribute("name").equals(keep.getAttribute("operation")))
				answers.addAll(children(read = operation, "answer"));
			else if (!keep.hasAttribute("operation"))
				answers.addAll(children(operation, "answer"));
		String element = keep.getAttribute("element"), value = value(values, keep.getAttribute("from"));
		if ("true".equals(keep.getAttribute("remove"))) {
			for (Element answer : answers)
				if (conditions(answer, keep))
					answer.getParentNode().removeChild(answer);
		} else if (keep.hasAttribute("when")) {
			// the answers that have the keep's conditions take the value in their condition of that name
			for (Element answer : answers)
				if (value != null && !value.isEmpty() && conditions(answer, keep))
					for (Element condition : children(answer, null))
						if (condition.getAttribute("name").equals(keep.getAttribute("when")) && !condition.getTextContent().isEmpty()) {
							if ("true".equals(keep.getAttribute("also"))) {
								answer.insertBefore(condition.cloneNode(false), condition).setTextContent(value);
								break;
							}
							condition.setTextContent(value);
						}
		} else if (!children(keep, "answer").isEmpty()) {
			Element answer = fill((Element) file.getOwnerDocument().importNode(children(keep, "answer").get(0), true), values);
			read.insertBefore(answer, firstElement(read));
		} else if (value != null && (read = matching(read, values)) != null) {
			NodeList kept = read.getElementsByTagName("*");
			for (int i = 0; i < kept.getLength(); i++)
				if (kept.item(i).getLocalName().equals(element))
					kept.item(i).setTextContent(value);
				else
					for (Node text = kept.item(i).getFirstChild(); text != null; text = text.getNextSibling())
						if (text instanceof org.w3c.dom.Text)
							text.setNodeValue(text.getNodeValue().replaceAll("<" + element + ">[^<]*</" + element + ">",
									java.util.regex.Matcher.quoteReplacement("<" + element + ">" + value.replace("&", "&amp;").replace("<", "&lt;") + "</" + element + ">")));
		}
	}

	/** Whether the answer has each of the keep's conditions (<when name="M">v</when>: its condition M is v). */
	private static boolean conditions(Element answer, Element keep) {
		return children(keep, "when").stream().allMatch(when -> children(answer, null).stream()
				.anyMatch(condition -> condition.getAttribute("name").equals(when.getAttribute("name")) && condition.getTextContent().equals(when.getTextContent())));
	}

	/** The child elements of that name (null: all). */
	private static java.util.List<Element> children(Element parent, String name) {
		java.util.List<Element> children = new java.util.ArrayList<Element>();
		for (Element child = firstElement(parent); child != null; child = next(child))
			if (name == null || child.getTagName().equals(name))
				children.add(child);
		return children;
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
