package saude.webservice.adapter.controller;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import lumis.portal.PortalContext;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.dao.DaoException;
import lumis.portal.manager.ManagerFactoryInternal;
import lumis.portal.serviceinterface.style.impl.xsl.XslStyle;
import lumis.portal.transaction.ITransaction;
import lumis.portal.transaction.PortalTransactionFactory;
import lumis.portal.transaction.TransactionRequiredException;
import lumis.util.CookieUtil;
import lumis.util.converter.ConvertUtil;
import lumis.util.log.ILogger;
import lumis.util.log.LoggerFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import saude.service.common.user.AbstractUser;
import saude.webservice.WebServiceUtil;

import evtavia.util.XmlUtil;
import evtavia.webservice.adapter.proxy.ProxyResponse;
import evtavia.webservice.adapter.proxy.ServerInfo;

/**
 * Forwards a request to a web service: builds a parameter XML, runs it through an XSL to get the
 * URL, headers and body, then makes the HTTP call. Failures after validation are logged and an
 * empty or partial ProxyResponse is returned, not thrown.
 */
public class GenericProxyController {
	
	protected static ILogger logger = LoggerFactory.getServiceLogger("evtavia.webservice");
	private static ILogger loggerPerfomance = LoggerFactory.getServiceLogger("evtavia.performance.genericproxy");		

	/**
	 * Executes a request in behalf of the user through a generic proxy definition.
	 * @param proxyRequest The HTTP request.
	 * @return A ProxyResponse object.
	 * @throws PortalException
	 */
	public ProxyResponse invoke(ServerInfo serverInfo, HttpServletRequest proxyRequest, Map<String, String> settings, WebserviceConfig webserviceConfig) throws PortalException {
		// Returned as is when a failure is swallowed, so callers must check the code; it stays -1
		// if the call never gets a response code.
		ProxyResponse proxyResponse = new ProxyResponse();
		String paramUrl = "";
		boolean transactioncommitted = false;

		try {
			long startRequest = System.currentTimeMillis();

			if (serverInfo == null) {
				throw new IllegalArgumentException("The serverInfo argument can not be null.");
			}
			if (proxyRequest == null) {
				throw new IllegalArgumentException("The proxyRequest argument can not be null.");
			}
			if (webserviceConfig.getUrl() == null || webserviceConfig.getUrl().length() == 0) {
				throw new IllegalArgumentException("The given ProxyRequest object does not contain an URL.");
			}

			if(logger.isDebugEnabled()) {
				logger.debug("Cookie-USER_WEB_SERVICE_URL_REPLACEMENT: " + CookieUtil.getCookie(proxyRequest, AbstractUser.USER_WEB_SERVICE_URL_REPLACEMENT));				
			}

			// Only the exact cookie value "true" rewrites the URL; the change is written back into
			// the shared config object, not a copy.
			if("true".equals(CookieUtil.getCookie(proxyRequest, AbstractUser.USER_WEB_SERVICE_URL_REPLACEMENT))) {
				webserviceConfig.setUrl(WebServiceUtil.replaceWebServiceUrl(webserviceConfig.getUrl()));
			}

			String xslFilePath = webserviceConfig.getXslFilePath();
			// The check runs before any transaction is touched, so a missing XSL ends the call
			// without committing anything.
			if (!(new File(PortalContext.getDefinitionPath(xslFilePath))).exists()) {
				throw new RuntimeException("The specified xslFilePath was not found.");
			}

			Document docParameters  = getDocumentFromProxyRequest(settings, webserviceConfig);

			long startTransformation = System.currentTimeMillis();
			
			/*
			 * Monta o documento com as configurações da requisição.
			 */
			Document docRequestConfig = getRequestConfigDocument(docParameters, xslFilePath);
			// Caso exista transação ativa, comita a transação antes da chamada do WS.
			ITransaction curTransaction = null;
			// The active transaction is committed before the remote call so it is not held open
			// for up to 25 seconds of network wait. The flag records this so the finally block
			// restarts it.
			try {
				curTransaction = PortalTransactionFactory.getCurrentTransaction ();
				try {
					if(curTransaction.isActive()){
						curTransaction.commit();
						transactioncommitted = true;
					}
				} catch (DaoException e) {
					// A failed commit leaves the flag false, so no begin is attempted later.
					e.printStackTrace();
				}
			} catch (TransactionRequiredException e) {
				logger.debug("There is no current transaction");
			}

			try {
				long endTransformation = System.currentTimeMillis();

				if (logger.isDebugEnabled()) {
					logRequestConfigDocument(docRequestConfig);
				}

				paramUrl = getUrl(docRequestConfig, serverInfo);

				// Marks "no response yet"; the error messages below report this code when the
				// connection fails before a status arrives.
				proxyResponse.setCode(-1);

				URL url = new URL(paramUrl);
				URLConnection urlConn = url.openConnection();
				// Only HTTP connections are configured and sent; any other scheme returns the
				// response untouched with code -1.
				if (urlConn instanceof HttpURLConnection) {
					HttpURLConnection httpConn = (HttpURLConnection)urlConn;

					// Both timeouts bound each blocking step, not the whole exchange; getText adds
					// its own 120-second overall limit.
					httpConn.setConnectTimeout(3000); //timeout de 3 segundos para abrir a conexão com o WS;
					httpConn.setReadTimeout(25000); //timeout de 25 segundos para leitura da resposta do WS.

					// Headers must be set before the method and body: once setPostData opens the
					// output stream, request properties can no longer be changed.
					setRequestHeaders(docRequestConfig, httpConn, webserviceConfig);

					// "SOAP" is not a real HTTP verb, so it is sent as POST; any other method name
					// goes through unchanged.
					httpConn.setRequestMethod("SOAP".equals(proxyRequest.getMethod())?"POST":proxyRequest.getMethod());

					setPostData(docRequestConfig, httpConn);

					// The timer is reset here so the performance log measures only the network
					// call, not the XSL work.
					startRequest = System.currentTimeMillis();

					int responseTextLength = 0;

					httpConn.connect();

					try {
						// For error statuses this does not throw; the error body is read from the
						// error stream in getResponseText.
						int responseCode = httpConn.getResponseCode();
						if (logger.isDebugEnabled()) {
							logger.debug("Response Code:" + responseCode);
						}
						proxyResponse.setCode(responseCode);

						String responseText = getResponseText(httpConn);
						responseTextLength = responseText.length();
						if (logger.isDebugEnabled()) {
							logger.debug("Response Text:" + responseText);
						}
						proxyResponse.setText(responseText, false);

						Map<String, List<String>> headerFields = httpConn.getHeaderFields();
						if (headerFields != null) {
							proxyResponse.getHeaders().putAll(headerFields);
							if (logger.isDebugEnabled()) {
								logResponseHeaders(headerFields);
							}
						}
					} catch (RuntimeException e) {
						// The log shows cookie names only, never their values.
						logger.info("Error calling webservice: " + paramUrl);
						String postData = null;
						Node postDataNode = XmlUtil.selectSingleNode("postData", docRequestConfig.getDocumentElement());
						if (postDataNode.getFirstChild() != null) {
							if (postDataNode.getFirstChild().getNodeType() == Node.TEXT_NODE) {
								postData = postDataNode.getTextContent();
							} else {
								postData = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + XmlUtil.getXmlString((Element)postDataNode.getFirstChild());
							}
						}
						logger.info("Post Data:" + postData);
						StringBuilder cookieValues = new StringBuilder();
						if (proxyRequest.getCookies() != null) {
							for (Cookie cookie : proxyRequest.getCookies()) {
								if (cookie != null) {
									cookieValues.append(cookie.getName());
									cookieValues.append("; ");
								}
							}
						}
						if (cookieValues.length() > 0) {
							// Drops the trailing "; " separator; for cookies a and b the result is
							// "a; b".
							cookieValues.setLength(cookieValues.length() - 2);
							logger.info("Setting request cookie header: " + cookieValues.toString());
						}
						throw e;
					} catch (Exception e) {
						logger.info("Error calling webservice: " + paramUrl);
						String postData = null;
						Node postDataNode = XmlUtil.selectSingleNode("postData", docRequestConfig.getDocumentElement());
						if (postDataNode.getFirstChild() != null) {
							if (postDataNode.getFirstChild().getNodeType() == Node.TEXT_NODE) {
								postData = postDataNode.getTextContent();
							} else {
								postData = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + XmlUtil.getXmlString((Element)postDataNode.getFirstChild());
							}
						}
						logger.info("Post Data:" + postData);
						StringBuilder cookieValues = new StringBuilder();
						if (proxyRequest.getCookies() != null) {
							for (Cookie cookie : proxyRequest.getCookies()) {
								if (cookie != null) {
									cookieValues.append(cookie.getName());
									cookieValues.append("; ");
								}
							}
						}
						if (cookieValues.length() > 0) {
							cookieValues.setLength(cookieValues.length() - 2);
							logger.info("Setting request cookie header: " + cookieValues.toString());
						}
						// Checked exceptions are wrapped so that the outer RuntimeException
						// handler logs them and returns the partial response.
						throw new RuntimeException(e);
					} finally {
						// The connection is always released, even after a failure, and the
						// performance line is still written. Its fields are separated by "|":
						// session, URL, operation, response length, request ms and transform ms.
						httpConn.disconnect();

						if(loggerPerfomance.isDebugEnabled()){
							long endRequest = System.currentTimeMillis();
							SessionConfig sessionConfig = SessionConfig.getCurrentSessionConfig();
							String sessionId = (sessionConfig!=null?sessionConfig.getUserSessionId():"");
							loggerPerfomance.debug(sessionId + "|" + httpConn.getURL() + "|" + webserviceConfig.getOperation() + "|" + responseTextLength + "|" + (endRequest-startRequest) + "|" + (endTransformation-startTransformation) );
						}
					}
				}

			}
			finally {
				// Restarts the transaction committed before the call so the caller's later work
				// still has one, even when the call failed.
				if(transactioncommitted){
					try {
						curTransaction.begin();
					} catch (DaoException e) {
						logger.info("Exception => Error (Invoke Saude): " + paramUrl + " - Message: ", e);
					}
				}
			}
			
		}
		catch(MalformedURLException e){
			throw new RuntimeException("Unexpected error calling URL '" + paramUrl + "'. Return code:" + proxyResponse.getCode() + ".", e);
		} catch (ProtocolException e) {
			throw new RuntimeException("Unexpected error calling URL '" + paramUrl + "'. Return code:" + proxyResponse.getCode() + ".", e);
		} catch (IOException e) {
			throw new RuntimeException("Unexpected error calling URL '" + paramUrl + "'. Return code:" + proxyResponse.getCode() + ".", e);
		} catch (RuntimeException e) {
			// Runtime failures are only logged; the caller gets the response with whatever code
			// was set, often -1.
			logger.info("RuntimeException => Error Connect Webservice (Invoke Saude): " + paramUrl + " - Message: ", e );
		} catch (Exception e) {
			logger.info("Exception => Error (Invoke Saude): " + paramUrl + " - Message: ", e);
		}
		return proxyResponse;
	}

	/**
	 * Logs the response headers to the logger in debug level.
	 * @param headerFields A map of header names (as keys) and values arrays (as values).
	 */
	protected void logResponseHeaders(Map<String, List<String>> headerFields) {
		StringBuilder sb = new StringBuilder();
		sb.append("HTTP Response headers: ");
		for (String headerFieldName: headerFields.keySet()) {
			sb.append("\r\n  Name:" + headerFieldName);
			for (String headerValue: headerFields.get(headerFieldName)) {
				sb.append("\r\n    Value:" + headerValue);
			}
		}
		if (logger.isDebugEnabled()) {
			logger.debug(sb.toString());
		}
	}

	/**
	 * Converts the Document object to String and logs the XML to the logger in debug level.
	 * @param docRequestConfig A Document object.
	 */
	protected void logRequestConfigDocument(Document docRequestConfig) {
		// This placeholder is logged when conversion fails with a checked exception; runtime
		// exceptions are rethrown instead.
		String docRequestConfigStr = "error converting XML to String";
		try {
			docRequestConfigStr = XmlUtil.getXmlString(docRequestConfig);
		} catch (Exception e1) {
			if (e1 instanceof RuntimeException) {
				throw (RuntimeException)e1;
			}
		}
		if (logger.isDebugEnabled()) {
			logger.debug("Http request config Document:\r\n" + docRequestConfigStr);
		}
	}

	/**
	 * If the given url is not an absolute URL (starting with http:// or https://)
	 * builds the url from the given server information.
	 * @param url The absolute or relative url.
	 * @param serverInfo The server information to build the absolute URL upon.
	 * @return The absolute URL.
	 */
	private String processRelativeUrl(String url, ServerInfo serverInfo) {
		Pattern p = Pattern.compile("http[s]?://");
		Matcher m = p.matcher(url);
		if (!m.find()) {
			//Is not an absolute URL, let's build it from the server information.
			String virtualDir = "";
			String protocol;
			if (serverInfo.isSecure()) {
				protocol = "https";
			}
			else {
				protocol = "http";
			}
			p = Pattern.compile("http[s]?://[^/]*/");
			m = p.matcher(PortalContext.getFrameworkUrl());
			if (m.find()) {
				virtualDir = PortalContext.getFrameworkUrl().substring(m.end());
				if (virtualDir.length() > 0 && virtualDir.charAt(virtualDir.length() - 1) != '/') {
					virtualDir = virtualDir + "/";
				}
			}
			String serverUrl;
			if ((protocol.equals("https") && serverInfo.getPort() == 443) || (protocol.equals("http") && serverInfo.getPort() == 80)) {
				serverUrl = protocol + "://" + serverInfo.getName() + "/";
			}
			else {
				serverUrl = protocol + "://" + serverInfo.getName() + ":" + Integer.toString(serverInfo.getPort()) + "/";
			}
			// A leading "/" makes the path relative to the server root and skips the virtual
			// directory. An empty url would throw here, but getUrl rejects it first.
			if (url.charAt(0) != '/') {
				url = serverUrl + virtualDir + url;
			}
			else {
				url = serverUrl + url.substring(1);
			}
		}
		return url;
	}

	/**
	 * Transforms the proxyRequestDocument to a request document using the xsl with the given filename.
	 * This means that the proxyRequestDocument will be passed as the first argument to the XSL transform.
	 * @param String xslFilePath The relative XSL file path.
	 * @param proxyRequestDocument A Document object previously filled with the parameters needed to perform the request.
	 * @return A Document object that contains the HTTP request configuration (specially the URL).
	 * @throws PortalException
	 */
	protected Document getRequestConfigDocument(final Document proxyRequestDocument, String xslFilePath) throws PortalException {
		Transformer transformer;
		ByteArrayOutputStream transformedStream = null;
		Document requestConfigDoc = null;
		// The cached style lookup needs a transaction, so a short-lived one is opened and always
		// disposed.
		final ITransaction transaction = PortalTransactionFactory.createTransaction (false);
		try {
			transaction.begin();
			transformer = ((XslStyle)ManagerFactoryInternal.getServiceInterfaceStyleManager().getCachedStyle(xslFilePath)).getTransformer();
			DOMSource domSource = new DOMSource(proxyRequestDocument);
			transformedStream  = new ByteArrayOutputStream();
			transformer.transform(domSource, new StreamResult(transformedStream));
			String requestConfigXml = transformedStream.toString("UTF-8");
			requestConfigDoc = XmlUtil.getDocument(requestConfigXml);
			transaction.commit();

		} catch (PortalException e) {
			throw new RuntimeException("Error generating the HTTP request configuration XML using the file '" + xslFilePath + "'", e);
		} catch (TransformerException e) {
			throw new RuntimeException("Error generating the HTTP request configuration XML using the file '" + xslFilePath + "'", e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Error generating the HTTP request configuration XML using the file '" + xslFilePath + "'", e);
		} finally {
			if(transaction != null)
				transaction.dispose();
			if (transformedStream != null) {
				try {
					transformedStream.close();
				} catch (Exception e) {}
			}
		}
		return requestConfigDoc;
	}

	protected String getUrl(Document requestConfigDocument, ServerInfo serverInfo) throws IllegalArgumentException {
		String url = XmlUtil.readNodeString("url", requestConfigDocument.getDocumentElement());
		String urlParams = XmlUtil.readNodeString("urlParams", requestConfigDocument.getDocumentElement());
		if (urlParams != null) {
			// Adds "?" or "&" depending on whether the URL already has a query string; for "a?x=1"
			// and "y=2" the result is "a?x=1&y=2".
			url += (url.indexOf('?') < 0? "?": "&") + urlParams;
		}

		if (url == null || url.length() == 0){
			throw new IllegalArgumentException("requestConfigDocument does not contain a valid URL.");
		}

		return this.processRelativeUrl(url, serverInfo);
	}

	/**
	 * Configures the given HttpURLConnection with the HTTP request headers available at requestConfigDocument.
	 * @param requestConfigDocument The HTTP configuration Document.
	 * @param httpConn The HttpURLConnection object that will perform the HTTP request.
	 */
	protected void setRequestHeaders(Document requestConfigDocument, HttpURLConnection httpConn, WebserviceConfig webserviceConfig) {
		for (Node headerNode : XmlUtil.selectNodes("headers/header", requestConfigDocument.getDocumentElement())) {
			String headerName = XmlUtil.readNodeString("name", headerNode);
			String headerValue = XmlUtil.readNodeString("value", headerNode);
			httpConn.setRequestProperty(headerName, headerValue);
		}

		setContentTypeHeader(httpConn, webserviceConfig);
	}


	/**
	 * SOAP calls send XML as UTF-8; every other method is sent as form-encoded.
	 */
	protected void setContentTypeHeader(HttpURLConnection httpConn, WebserviceConfig webserviceConfig) {
		httpConn.setRequestProperty("Content-Type", "SOAP".equals(webserviceConfig.getMethod())?"text/xml; charset=utf-8" : "application/x-www-form-urlencoded");
	}

	/**
	 * Writes the POST data to the HTTP body.
	 * @param docRequestConfig The HTTP configuration Document.
	 * @param httpConn The HttpURLConnection object that will perform the HTTP request.
	 */
	private void setPostData(final Document docRequestConfig, final HttpURLConnection httpConn) {
		try {
			String postData = null;
			Node postDataNode = XmlUtil.selectSingleNode("postData", docRequestConfig.getDocumentElement());
			// The body is either plain text or a single element serialized with an XML
			// declaration; an empty postData node means no body and no output stream.
			if (postDataNode.getFirstChild() != null) {
				if (postDataNode.getFirstChild().getNodeType() == Node.TEXT_NODE) {
					postData = postDataNode.getTextContent();
				} else {
					postData = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + XmlUtil.getXmlString((Element)postDataNode.getFirstChild());
				}
			}
			if (postData != null) {
				byte[] postDataBuffer = postData.getBytes("UTF-8");
				// The length is given in UTF-8 bytes, not characters; "é" counts as 2.
				httpConn.setRequestProperty("Content-Length", Integer.toString(postDataBuffer.length));
				httpConn.setDoOutput(true);
				httpConn.getOutputStream().write(postDataBuffer);
			}
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException ("Unexpected error.", e);
		} catch (IOException e) {
			throw new RuntimeException ("Unexpected error.", e);
		}
	}

	/**
	 * Gets the charset of the received HTTP contentType.
	 * @param A HTTP content type header String. For example: text/html
	 * @return The charaset. The default ISO-8859-1 if none is specified.
	 */
	private String getCharset(final String contentType) {
		String charset = "ISO-8859-1";
		if (contentType == null) {
			return charset;
		}
		Pattern p = Pattern.compile("charset=[^\n;]*");
		Matcher m = p.matcher(contentType);
		if (m.find()) {
			// The offset 8 skips "charset="; "text/xml; charset=utf-8" gives "utf-8". Spaces and
			// double quotes around the value are removed.
			charset = contentType.substring(m.start()+8, m.end()).trim();
			if (charset.length() > 1 && charset.startsWith("\"") && charset.endsWith("\"")) {
				charset = charset.substring(1, charset.length() - 1).trim();
			}
		}
		return charset;
	}

	/**
	 * Gets the HTTP response text, decoded with the charset of the response.
	 * @param HttpURLConnection object that is performing the HTTP request.
	 * @return The HTTP response text.
	 */
	protected String getResponseText(final HttpURLConnection httpConn) {
		final StringBuilder responseText = new StringBuilder();
		final String contentType = httpConn.getContentType();
		final String charset = getCharset(contentType);
		try {
			// The error stream is read first, so on error statuses the error body comes first; an
			// error status can make getInputStream throw, and that is only logged.
			getText(responseText, httpConn.getErrorStream(), charset, -1);
			getText(responseText, httpConn.getInputStream(), charset, httpConn.getContentLength());
		} catch (IOException e) {
			logger.debug("Error reading webservice response text", e);
		}
		return responseText.toString();
	}

	private void getText(final StringBuilder stringBuilder, final InputStream inputStream, final String charset, final int contentLength) throws IOException {
		InputStreamReader content = null;
		if (inputStream != null) {
			try {
				content = new InputStreamReader(inputStream, charset);
				int bufferSize = 1024;
				// When the length is known the buffer matches it, since characters never outnumber
				// bytes. A Content-Length of 0 gives an empty buffer, so the first read returns 0
				// and the loop stops.
				if (contentLength > -1) {
					bufferSize = contentLength;
				}
				char[] charBuffer = new char[bufferSize];
				int lengthRead = 0;
				long startTime = System.currentTimeMillis();
				while ((lengthRead = content.read(charBuffer, 0, bufferSize)) != -1) {
					if (lengthRead == 0) {
						logger.info("Error calling webservice: Reading webservice returned 0 bytes");
						break;
					}

					/**
					 * Safe switch to avoid reading for too long.
					 */
					if ((System.currentTimeMillis() - startTime) > 120*1000) {
						logger.info("Error calling webservice: Reading webservice timed out (more than 120 seconds)");
						throw new RuntimeException("Reading webservice timed out (more than 120 seconds).");
					}

					stringBuilder.append(charBuffer, 0, lengthRead);
				}
			} finally {
				if (content != null) {
					try {
						content.close();
					} catch (Exception e) {}
				}
			}
		}
	}

	/**
	 * Gets the request parameters as a Document object.
	 * @param settings The request parameters.
	 * @param webserviceConfig The webservice configuration.
	 * @return A Document object containing a list with the parameters.
	 */
	protected Document getDocumentFromProxyRequest(Map<String, String> settings, WebserviceConfig webserviceConfig) {
		Document document = XmlUtil.getXmlDocumentBuilder().newDocument();
		// The root holds url, method, namespace and operation, with null turned into empty text,
		// then one parameter/name/value element per setting, so the XSL can read them.
		Node documentElement = document.appendChild(document.createElement("parameters"));
		XmlUtil.addTextNode(documentElement, "url", webserviceConfig.getUrl()==null?"":webserviceConfig.getUrl());
		XmlUtil.addTextNode(documentElement, "method", webserviceConfig.getMethod()==null?"":webserviceConfig.getMethod());
		XmlUtil.addTextNode(documentElement, "namespace", webserviceConfig.getNamespace()==null?"":webserviceConfig.getNamespace());
		XmlUtil.addTextNode(documentElement, "operation", webserviceConfig.getOperation()==null?"":webserviceConfig.getOperation());

		Set<String> keys = settings.keySet();
		for (String key: keys) {
			Node parameterNode = documentElement.appendChild(document.createElement("parameter"));
			Node parameterNameNode = parameterNode.appendChild(document.createElement("name"));
			parameterNameNode.setTextContent(key);
			Node parameterValueNode = parameterNode.appendChild(document.createElement("value"));
			parameterValueNode.setTextContent((String)ConvertUtil.convert(String.class, settings.get(key), null, null));
		}

		if (logger.isDebugEnabled()) {
			logger.debug("Proxy Request Document:\r\n" + XmlUtil.getXmlString(document));
		}

		return document;
	}
}
