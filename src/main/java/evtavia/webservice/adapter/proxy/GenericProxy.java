package evtavia.webservice.adapter.proxy;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.Cookie;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import lumis.portal.PortalContext;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.dao.DaoException;
import lumis.portal.manager.ManagerException;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.manager.ManagerFactoryInternal;
import lumis.portal.serviceinterface.style.impl.xsl.XslStyle;
import lumis.portal.transaction.ITransaction;
import lumis.portal.transaction.PortalTransactionFactory;
import lumis.portal.transaction.TransactionRequiredException;
import lumis.portal.user.UserConfig;
import lumis.util.log.ILogger;
import lumis.util.log.LoggerFactory;

import org.apache.commons.io.IOUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import evtavia.util.XmlUtil;
import evtavia.webservice.adapter.serialization.IXmlSerializer;

/**
 * Builds the HTTP call to a webservice from a ProxyRequest: the request is turned into XML, an XSL
 * file turns that into a request configuration (url, urlParams, headers, postData), and the
 * response code, text and headers are copied into a ProxyResponse.
 */
public class GenericProxy implements IProxy {
	
	public static final String DEFAULT_REQUEST_XSL_FILE_PATH = "evtavia/webserviceadapter/style/RequestDefault.xsl";
	
    protected static ILogger logger = LoggerFactory.getServiceLogger("evtavia.webservice");
    private static ILogger loggerPerfomance = LoggerFactory.getServiceLogger("evtavia.performance.genericproxy");
    /**
     * These three maps are built lazily on first use and then kept for the life of the class;
     * changing the definition files only takes effect after a reload of the class.
     */
    private static Map<String, Integer> timeoutMap = null;
    private static RegexMap<String,Integer> readtimeoutRegexMap = null;
    private static RegexMap<String,Integer> connecttimeoutRegexMap = null;
    
    protected int getGlobalTimeout(String key){
    	
		// The null check and fill are not synchronized, so two first callers may each build and
		// load a map.
		if(timeoutMap == null){
			timeoutMap = new HashMap<String, Integer>();

			Properties prop = new Properties();

			try {
				// A failed load is only logged, leaving the map empty; every lookup then returns
				// null.
				prop.loadFromXML(new FileInputStream(PortalContext.getDefinitionPath("evtavia/sas.webservicedefinition.global.timeout.xml")));
			} catch (Exception e) {
				loggerPerfomance.error("Erro ao obter o evtavia/sas.webservicedefinition.global.timeout.xml", e);
			}

			// Carrega as configurações padrão
			for (Map.Entry<Object, Object> entry : prop.entrySet()) {
				// Each value must be a plain integer string; a non-numeric value throws
				// NumberFormatException out of this method.
				timeoutMap.put(String.valueOf(entry.getKey()), Integer.parseInt((String) entry.getValue()));
			}
		}

		// Unboxing to int throws NullPointerException when the key is absent; the timeout getters
		// catch it and keep their defaults.
		return timeoutMap.get(key);
    }
    
    /**
     * Looks up the read timeout in milliseconds for the URL through RegexMap, falling back to the
     * global "ReadTimeout" value; any failure leaves 25000 ms.
     */
    protected int getReadtimeout(String key) {
    	int result = 25000;
    	try {
			if (readtimeoutRegexMap == null) {
				readtimeoutRegexMap = new RegexMap<String, Integer>();

				Properties prop = new Properties();
				prop.loadFromXML(new FileInputStream(PortalContext.getDefinitionPath("evtavia/sas.webservicedefinition.regex.readtimeout.xml")));

				for (Map.Entry<Object, Object> entry : prop.entrySet()) {
					readtimeoutRegexMap.put(String.valueOf(entry.getKey()), Integer.parseInt((String) entry.getValue()));
				}
			}
			// The global fallback is read before the regex lookup, so a missing "ReadTimeout"
			// entry throws here and the 25000 default is used even when a pattern would have
			// matched.
			result = readtimeoutRegexMap.get(key, getGlobalTimeout("ReadTimeout"));
			
			if (loggerPerfomance.isDebugEnabled()) {
				loggerPerfomance.debug(String.format("ReadTimeout: %d | URL: %s", result, key));
			}
		} catch (Exception e) {
			loggerPerfomance.error("Erro ao obter o ReadTimeout", e);
		}
    	return result;
    }
    
    /**
     * Same scheme as getReadtimeout, with "ConnectTimeout" as the global key and 10000 ms as the
     * value kept on any failure.
     */
    protected int getConnecttimeout(String key) {
    	int result = 10000;
    	try {
			if (connecttimeoutRegexMap == null) {
				connecttimeoutRegexMap = new RegexMap<String, Integer>();

				Properties prop = new Properties();
				prop.loadFromXML(new FileInputStream(PortalContext.getDefinitionPath("evtavia/sas.webservicedefinition.regex.connecttimeout.xml")));

				for (Map.Entry<Object, Object> entry : prop.entrySet()) {
					connecttimeoutRegexMap.put(String.valueOf(entry.getKey()), Integer.parseInt((String) entry.getValue()));
				}
			}
			result = connecttimeoutRegexMap.get(key, getGlobalTimeout("ConnectTimeout"));
			
			if (loggerPerfomance.isDebugEnabled()) {
				loggerPerfomance.debug(String.format("ConnectTimeout: %d | URL: %s", result, key));
			}
    	} catch (Exception e) {
			loggerPerfomance.error("Erro ao obter o ConnectTimeout", e);
    	}
    	return result;
    }
    
	/**
	 * Calls the webservice operation represented by the specified ProxyRequest and
	 * using the webservice represented by the specified ServerInfo.
	 */
	@Override
    public ProxyResponse invoke(ServerInfo serverInfo, ProxyRequest proxyRequest, Map<String, String> settings) {
		// Defaults cleanResponseXml to true.
		return invoke(serverInfo, proxyRequest, settings, true);
	}
	
	/**
	 * Calls the webservice operation represented by the specified ProxyRequest and
	 * using the webservice represented by the specified ServerInfo.
	 */
	public ProxyResponse invoke(ServerInfo serverInfo, ProxyRequest proxyRequest, Map<String, String> settings, boolean cleanResponseXml){
		ProxyResponse proxyResponse = new ProxyResponse();
		
		// Pega o usuario corrente
    	SessionConfig sConfig = SessionConfig.getCurrentSessionConfig();
		UserConfig userConfig = null;
		try {
			// A failed user lookup is only printed; userConfig stays null and the call goes on.
			if (sConfig != null)
				userConfig = ManagerFactory.getUserManager().get(sConfig, sConfig.getUserId(), PortalTransactionFactory.getCurrentTransaction());
		} catch (ManagerException e2) {
			e2.printStackTrace();
		} catch (TransactionRequiredException e2) {
			e2.printStackTrace();
		} catch (PortalException e2) {
			e2.printStackTrace();
		}
		
		//Variable for hold the URL in case of nos exception
		String paramUrl = "";
		String postData = null;
		try {
			// Parameters validation
			if(serverInfo == null)
				throw new IllegalArgumentException("The serverInfo argument can not be null.");
			
			if(proxyRequest == null)
				throw new IllegalArgumentException("The proxyRequest argument can not be null.");
			
			// An empty URL is rejected as well as a null one.
			if(proxyRequest.getUrl() == null || proxyRequest.getUrl().length() == 0)
				throw new IllegalArgumentException("The given ProxyRequest object does not contain an URL.");
			
			// Creates an XML document from the ProxyRequest object in order
			// to generate the HTTP request configuration (HTTP headers, 
			// post data, URL, etc.) based on the specified XSL file.
			Document docParameters = getDocumentFromProxyRequest(proxyRequest);
			// Set before the call, so the response names the URL and operation even when the
			// request fails later.
			proxyResponse.setRequestUrl(proxyRequest.getUrl() + ":" + proxyRequest.getOperation());
			
			// Verifies if the transformation file exists.
			String xslFilePath = null;
			if(settings != null) {
				xslFilePath = settings.get("xslFilePath");
			}
			if (xslFilePath == null) {
				xslFilePath = DEFAULT_REQUEST_XSL_FILE_PATH;
			}
			// The XSL path is resolved against the portal definition path, both for this check and
			// for the cached style lookup.
			if(!new File(PortalContext.getDefinitionPath(xslFilePath)).exists())
				throw new RuntimeException("The specified xslFilePath was not found.");
			
			// Generates the HTTP request headers, post data and other parameters
			// using the specified XSL file.
			long startTransformation = System.currentTimeMillis();
			Document docRequestConfig = getRequestConfigDocument(docParameters, xslFilePath);
 
			// Commits the current transaction while the webservice is called
			ITransaction curTransaction = PortalTransactionFactory.getCurrentTransaction();
			// The transaction is committed before the remote call and begun again in the outer
			// finally, so no database transaction stays open while waiting on the network; the
			// flag makes sure only a transaction committed here is reopened.
			boolean transactioncommitted = false;
			try {
				if (curTransaction.isActive()) {
					curTransaction.commit();
					transactioncommitted = true;
				}
			} catch (DaoException e) {
				throw new RuntimeException("Unexpected error.", e);
			}
	
			try{
			
				long endTransformation = System.currentTimeMillis();
				
				if (logger.isDebugEnabled())
					logRequestConfigDocument(docRequestConfig);
				
				// Gets the URL from the document
				paramUrl = getUrl(docRequestConfig, serverInfo);
				
				// Gets the HTTP connection
				proxyResponse.setCode(-1);
				// MalformedURLException, ProtocolException and IOException are rethrown at the end
				// as RuntimeException carrying the URL and the last response code, which stays -1
				// if no code was read.
				URL url = new URL(paramUrl);
				URLConnection urlConn = url.openConnection();
				
				// Non-HTTP connections are never opened; the response is returned with code -1 and
				// no text.
				if(urlConn instanceof HttpURLConnection){
		        	HttpURLConnection httpConn = (HttpURLConnection)urlConn;
		        	
		        	httpConn.setConnectTimeout(getConnecttimeout(paramUrl));
		        	httpConn.setReadTimeout(getReadtimeout(paramUrl));
		        	
		        	// Sets the request headers including cookies
		        	setRequestHeaders(docRequestConfig, httpConn, proxyRequest);
		        	
		        	// Sets the request method
		        	httpConn.setRequestMethod("SOAP".equals(proxyRequest.getMethod()) ? "POST" : proxyRequest.getMethod());
		        	
		        	// Sets the post data
		        	setPostData(docRequestConfig, httpConn);
		        	
		        	// Executes the request
		        	long startRequest = System.currentTimeMillis();
		        	int responseTextLength = 0;
					httpConn.connect();
					 // gets the response code
					try{
						int responseCode = httpConn.getResponseCode();
						if (logger.isDebugEnabled())
							logger.debug("Response Code:" + responseCode);
						proxyResponse.setCode(responseCode);
						
						// gets the response body
						String responseText = getResponseText(httpConn);
						// Kept outside the try so the performance log in finally can report it; it
						// stays 0 if reading fails.
						responseTextLength = responseText.length();
						if (logger.isDebugEnabled())
							logger.debug("Response Text:" + responseText);
						proxyResponse.setText(responseText, cleanResponseXml);
						
						// gets the response headers
						Map<String, List<String>> headerFields = httpConn.getHeaderFields();
						
						if(headerFields != null){
							proxyResponse.getHeaders().putAll(headerFields);
							
							if(logger.isDebugEnabled())
								logResponseHeaders(headerFields);
						}
					} catch (RuntimeException e) {							
						logger.info("Error calling webservice: " + paramUrl);
						
						Node postDataNode = XmlUtil.selectSingleNode("postData", docRequestConfig.getDocumentElement());
		
						if (postDataNode.getFirstChild() != null ) {
							if (postDataNode.getFirstChild().getNodeType() == postDataNode.TEXT_NODE) {
								postData = postDataNode.getTextContent();
							} else {
								postData = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
											XmlUtil.getXmlString((Element)postDataNode.getFirstChild());
							}
						}
						
						logger.info("Post Data:" + postData);
						
						// Logs the cookies sent to the webservice, without their values
			        	StringBuilder cookieValues = new StringBuilder();
			        	for (Cookie cookie : proxyRequest.getCookies().values()) {
			        		if (cookie != null) {
				        		cookieValues.append(cookie.getName());
				        		cookieValues.append("=");
				        		cookieValues.append("***");
				        		cookieValues.append("; ");
			        		}
			        	}
			        	if (cookieValues.length() > 0) {
			        		// Drops the trailing "; " after the last cookie.
			        		cookieValues.setLength(cookieValues.length() - 2);
			        		logger.info("Setting request cookie header: " + cookieValues.toString());
			        	}
			        	
						throw e;
					} catch (Exception e) {							
						logger.info("Error calling webservice: " + paramUrl);
						
						Node postDataNode = XmlUtil.selectSingleNode("postData", docRequestConfig.getDocumentElement());
		
						if (postDataNode.getFirstChild() != null ) {
							if (postDataNode.getFirstChild().getNodeType() == postDataNode.TEXT_NODE) {
								postData = postDataNode.getTextContent();
							} else {
								postData = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
											XmlUtil.getXmlString((Element)postDataNode.getFirstChild());
							}
						}
						
						logger.info("Post Data:" + postData);
						
						// Logs the cookies sent to the webservice, without their values
			        	StringBuilder cookieValues = new StringBuilder();
			        	for (Cookie cookie : proxyRequest.getCookies().values()) {
			        		if (cookie != null) {
				        		cookieValues.append(cookie.getName());
				        		cookieValues.append("=");
				        		cookieValues.append("***");
				        		cookieValues.append("; ");
			        		}
			        	}
			        	if (cookieValues.length() > 0) {
			        		cookieValues.setLength(cookieValues.length() - 2);
			        		logger.info("Setting request cookie header: " + cookieValues.toString());
			        	}
			        	
						throw new RuntimeException("RequestURL: " + paramUrl, e);
					} finally {
						// disconnects
						httpConn.disconnect();
						
						// Performance line fields: session id, URL, operation, response text
						// length, request ms and transformation ms; the session id is empty
						// without a session.
						if(loggerPerfomance.isDebugEnabled()){
							long endRequest = System.currentTimeMillis();
							SessionConfig sessionConfig = SessionConfig.getCurrentSessionConfig();
							String sessionId = sessionConfig != null ? sessionConfig.getUserSessionId() : "";
							loggerPerfomance.debug(
									sessionId + "|" +
									httpConn.getURL() + "|" + 
									proxyRequest.getOperation() + "|" +
									responseTextLength + "|" +
									(endRequest - startRequest) + "|" +
									(endTransformation - startTransformation)
									);
						}
					}
				}
			} finally {
				// Reopens the transaction if it was committed
				if (transactioncommitted) {
					try {
						curTransaction.begin();
					} catch (DaoException e) {
						e.printStackTrace();
					}
				}
			}
			return proxyResponse;
		}catch (MalformedURLException e) {
			throw new RuntimeException("Unexpected error calling URL '"+paramUrl+"'. Return code:"+proxyResponse.getCode()+".",  e);
		}catch (ProtocolException e) {
			throw new RuntimeException("Unexpected error calling URL '"+paramUrl+"'. Return code:"+proxyResponse.getCode()+".",  e);				
		}catch (IOException e) {
			throw new RuntimeException("Unexpected error calling URL '"+paramUrl+"'. Return code:"+proxyResponse.getCode()+".",  e);
		}
	}

	/**
	 * Logs the specified HTTP response headers for debug purposes.
	 */
	protected void logResponseHeaders(Map<String, List<String>> headerFields) {
		StringBuilder sb = new StringBuilder();
		sb.append("HTTP Response headers: ");
		
		for(String headerFieldName : headerFields.keySet()){
			sb.append("\r\n  Name:" + headerFieldName);
			for(String headerValue : headerFields.get(headerFieldName))
				sb.append("\r\n    Value:" + headerValue);
		}
		
		if(logger.isDebugEnabled())
			logger.debug(sb.toString());
	}
	
	/**
	 * Logs the specified XML (representing the HTTP request configuration) 
	 * for debug purposes.
	 */
	protected void logRequestConfigDocument(Document docRequestConfig) {
		// Non-runtime errors while serializing are ignored and the placeholder text is logged.
		String docRequestConfigStr = "error converting XML to String";

		try {
			docRequestConfigStr = XmlUtil.getXmlString(docRequestConfig);
		} catch (Exception e1) {
			if (e1 instanceof RuntimeException)
				throw (RuntimeException)e1;
		}
		if(logger.isDebugEnabled())
			logger.debug("Http request config Document:\r\n" + docRequestConfigStr);
	}
	
	/**
	 * Converts the specified url to a full URL. For example: converts a relative URL like
	 * /portal/web/guest to a absolute URL like http://localhost:8080/portal/web/guest.
	 * Returns the specified URL when it already contains the protocol and domain.
	 * 
	 * @param url URL that should be converted
	 * @param serverInfo ServerInfo of the destiny server.
	 */
	private String processRelativeUrl(String url, ServerInfo serverInfo){
		// Verifies if the URL has a protocol and a domain. If it has, no parsing is done
		Pattern p = Pattern.compile("http[s]?://");
		Matcher m = p.matcher(url);
		
		if(!m.find()){
			// Gets the protocol from the ServerInfo
			String protocol, virtualDir = "";
			if(serverInfo.isSecure())
				protocol = "https";
			else
				protocol = "http";
			
			// Gets the virtual dir from the portal path
			p = Pattern.compile("http[s]?://[^/]*/");
			m = p.matcher(PortalContext.getFrameworkUrl());
			if(m.find()){
				virtualDir = PortalContext.getFrameworkUrl().substring(m.end());
				if(virtualDir.length() > 0 && virtualDir.charAt(virtualDir.length()-1) != '/')
					virtualDir += "/";
			}
			
			String serverUrl;
			// Builds a URL like https://localhost/ or http://localhost:8080/, etc.
			if((protocol.equals("https") && serverInfo.getPort() == 443) ||
			   (protocol.equals("http") && serverInfo.getPort() == 80))
				serverUrl = protocol + "://" + serverInfo.getName() + "/";
			else
				serverUrl = protocol + "://" + serverInfo.getName() + ":" + Integer.toString(serverInfo.getPort()) + "/";
			
			// Builds the url
			if(url.charAt(0) != '/')
				url = serverUrl + virtualDir + url;
			else
				url = serverUrl + url.substring(1);
		}
		return url;
	}

	/**
	 * Transforms the document that represents the request parameters into
	 * the document that corresponds to the HTTP request configuration using
	 * the specified XSL file.
	 */
	protected Document getRequestConfigDocument(Document proxyRequestDocument, String xslFilePath) {
		ByteArrayOutputStream transformedStream = null;
		Document requestConfigDoc = null;
		try{
			// Gets the Transformer object
			Transformer transformer = ((XslStyle)ManagerFactoryInternal.getServiceInterfaceStyleManager().getCachedStyle(xslFilePath)).getTransformer();

			// Transforms the parameters XML into the HTTP request configuration document
			DOMSource domSource = new DOMSource(proxyRequestDocument);
			transformedStream = new ByteArrayOutputStream();
			transformer.transform(domSource, new StreamResult(transformedStream));
			// The transformer output is decoded as UTF-8 before being parsed back into a Document.
			String requestConfigXml = transformedStream.toString("UTF-8");
			
			// XML String to Document
			requestConfigDoc = XmlUtil.getDocument(requestConfigXml);
			
		}catch(PortalException e){
			throw new RuntimeException("Error generating the HTTP request configuration XML using the file '" + xslFilePath + "'", e);
		}catch(TransformerException e){
			throw new RuntimeException("Error generating the HTTP request configuration XML using the file '" + xslFilePath + "'", e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Error generating the HTTP request configuration XML using the file '" + xslFilePath + "'", e);
		} finally {
			IOUtils.closeQuietly(transformedStream);
		}
		
		return requestConfigDoc;
	}
	
	/**
	 * Gets the URL from the document that represents the HTTP request configuration including
	 * additional URL parameters if any.
	 * @throws IllegalArgumentException if there is no url defined in the document.
	 */
	protected String getUrl(Document requestConfigDocument, ServerInfo serverInfo) throws IllegalArgumentException{
		// Gets the URL
		String url = XmlUtil.readNodeString("url", requestConfigDocument.getDocumentElement());
		
		// Appends the additional URL parameters if any
		String urlParams = XmlUtil.readNodeString("urlParams", requestConfigDocument.getDocumentElement());
		// Parameters are joined with '&' when the URL already has a query string, else with '?';
		// for example "a?x=1" plus "y=2" gives "a?x=1&y=2".
		if(urlParams != null)
			url += (url.indexOf('?')<0?"?":"&") + urlParams;

		// Replace relative URL values with the host name
		if(url == null || url.length() == 0)
			throw new IllegalArgumentException("requestConfigDocument does not contain a valid URL.");
		else
			return processRelativeUrl(url, serverInfo);
	}

	/**
	 * Sets the HTTP headers defined in the document that represents the HTTP
	 * request configuration as well as the cookies.
	 * 
	 * @param	requestConfigDocument HTTP request configuration.
	 * @param	httpConn HTTP connection that will use the request headers and cookies.
	 * @param	proxyRequest used to get the cookies when they exist.
	 */
	protected void setRequestHeaders(Document requestConfigDocument, HttpURLConnection httpConn, ProxyRequest proxyRequest){
		// Sets the headers
		for(Node headerNode : XmlUtil.selectNodes("headers/header", requestConfigDocument.getDocumentElement())){
			String headerName = XmlUtil.readNodeString("name", headerNode);
			String headerValue = XmlUtil.readNodeString("value", headerNode);
			httpConn.setRequestProperty(headerName, headerValue);
		}
		
		// Sets the cookies
		setRequestCookies(httpConn, proxyRequest);
		
		// Sets the content type header
		setContentTypeHeader(httpConn, proxyRequest);
	}
	
	protected void setContentTypeHeader(HttpURLConnection httpConn, ProxyRequest proxyRequest){
		// Set after the XSL headers, so this Content-Type replaces any one the XSL produced.
		httpConn.setRequestProperty("Content-Type", "SOAP".equals(proxyRequest.getMethod()) ? "text/xml; charset=utf-8" : "application/x-www-form-urlencoded");
	}
	
	/**
	 * Takes the cookies from the ProxyRequest object and add them as cookies to the request headers.
	 * This method should be overriden in case the cookies should only be sent to certain webservice
	 * calls.
	 */
	protected void setRequestCookies(HttpURLConnection httpConn, ProxyRequest proxyRequest){
		// Insert the cookies sent to the webservice
    	StringBuilder cookieValues = new StringBuilder();
    	// Null entries are skipped; all cookies are joined into one header as "name=value;
    	// name=value".
    	for (Cookie cookie : proxyRequest.getCookies().values()) {
    		if (cookie != null) {
    			cookieValues.append(cookie.getName());
    			cookieValues.append("=");
    			cookieValues.append(cookie.getValue());
    			cookieValues.append("; ");
    		}
    	}
    	if (cookieValues.length() > 0) {
    		cookieValues.setLength(cookieValues.length() - 2);
    		httpConn.addRequestProperty("Cookie", cookieValues.toString());
    		
    		if(logger.isDebugEnabled())
    			logger.debug("Setting request cookie header.");
    	} else {
			if(logger.isDebugEnabled())
				logger.debug("There are no cookies to send.");
		}
	}
	
	/** Sets the POST data calculated from the specified request configuration document. */
	private void setPostData(Document docRequestConfig, HttpURLConnection httpConn){
        try{
			
			// Gets the additional POST parameters if any
			String postData = null;
			Node postDataNode = XmlUtil.selectSingleNode("postData", docRequestConfig.getDocumentElement());
			// A text first child is sent as is; an element first child is serialized and prefixed
			// with a UTF-8 XML declaration.
			if (postDataNode.getFirstChild() != null) {
				if (postDataNode.getFirstChild().getNodeType() == postDataNode.TEXT_NODE) {
					postData = postDataNode.getTextContent();
				} else {
					postData = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + XmlUtil.getXmlString((Element)postDataNode.getFirstChild());
				}
			}
			
			// Sets the POST data
            if(postData != null){
        		// Content-Length counts UTF-8 bytes, not characters; for example "é" is 1
        		// character but 2 bytes.
        		byte[] postDataBuffer = postData.getBytes("UTF-8");
        		httpConn.setRequestProperty("Content-Length", Integer.toString(postDataBuffer.length));
        		httpConn.setDoOutput(true);
        		httpConn.getOutputStream().write(postDataBuffer);
			}
		}catch(UnsupportedEncodingException e){
			throw new RuntimeException("Unexpected error.", e);
		}catch(IOException e){
			throw new RuntimeException("Unexpected error.", e);
		}
	}
    /** Gets the charset defined in the specified contentType. */
    private String getCharset(String contentType){
		String charset = "ISO-8859-1";
		if(contentType == null)
			return charset;
		// The charset text runs up to the next ';' or newline; 8 is the length of "charset=".
		// ISO-8859-1 is used when the header is missing or has no charset.
		Pattern p = Pattern.compile("charset=[^\n;]*");
		Matcher m = p.matcher(contentType);
		if(m.find())
			charset = contentType.substring(m.start() + 8, m.end()).replace("\"", "").trim();
		return charset;
    }
	
	/** Gets the HTTP response text. */
	protected String getResponseText(HttpURLConnection httpConn){
		StringBuilder responseText = new StringBuilder();
		String contentType = httpConn.getContentType();
		String charset = getCharset(contentType);

		try {
			// The error stream is read first, then the input stream, and both are appended; an
			// IOException, such as getInputStream on an error status, is only logged at debug
			// level, keeping any text already read.
			getText(responseText, httpConn.getErrorStream(), charset, -1);
			getText(responseText, httpConn.getInputStream(), charset, httpConn.getContentLength());
		} catch(IOException e) {
			logger.debug("Error reading webservice response text", e);
		}
		return responseText.toString();
	}	
	
	/**
	 * Gets the text from the specified InputStream using the specified charset
	 * and appends it into the specified StringBuilder.
	 * 
	 * @param stringBuilder text will be added into this object.
	 * @param inputStream input stream where the text will be read from.
	 * @param charset used to convert bytes into characters.
	 * @param contentLength buffer size (1024 by default).
	 */
	private void getText(StringBuilder stringBuilder, InputStream inputStream, String charset, int contentLength) throws IOException{
		InputStreamReader content = null;
		if (inputStream != null) {
			try{
				content = new InputStreamReader(inputStream, charset);
				
				// Builds the char buffer
				int bufferSize = 1024;
				// The content length sizes the char buffer; -1 (unknown) keeps the 1024 default,
				// and 0 gives a zero-length buffer, so read returns 0 and the loop ends.
				if(contentLength > -1)
					bufferSize = contentLength;
				char[] charBuffer = new char[bufferSize];
				
				// Reads the content and append it to the StringBuilder
				int lengthRead = 0;
				long startTime = System.currentTimeMillis();
				while((lengthRead = content.read(charBuffer, 0, bufferSize)) != -1){
					if (lengthRead == 0) {
						logger.info("Error calling webservice: Reading webservice returned 0 bytes");
						break;
					}
					
					// The two-minute limit is checked only between reads, so a single blocked read
					// is bounded by the connection read timeout instead.
					if (System.currentTimeMillis() - startTime > 1000*60*2) {
						logger.info("Error calling webservice: Reading webservice timed out (more than 120 seconds)");
						throw new RuntimeException("Reading webservice timed out (more than 120 seconds).");
					}
					
					stringBuilder.append(charBuffer, 0, lengthRead);
				}
			}finally{
				try {
					if (content != null) {
						content.close();
					}
				} catch(Exception e) { }
			}
		}
	}

	/**
	 * Creates an XML document from the specified ProxyRequest object.
	 */
	protected Document getDocumentFromProxyRequest(ProxyRequest request){
		Document document = XmlUtil.getXmlDocumentBuilder().newDocument();
		
		Node documentElement = document.appendChild(document.createElement("parameters"));
		
		//adds the request parameters
		for(ProxyRequest.ProxyRequestParameter parameter : request.getParameters()){
			Node parameterNode = documentElement.appendChild(document.createElement("parameter"));
			
			Node parameterNameNode = parameterNode.appendChild(document.createElement("name"));
			parameterNameNode.setTextContent(parameter.getName());
			
			Node parameterValueNode = parameterNode.appendChild(document.createElement("value"));
			IXmlSerializer xmlSerializer = parameter.getWebServiceDataType().getXmlSerializer();
			xmlSerializer.serialize(parameter.getObjectValue(), null, parameter.getWebServiceDataType().getXmlDataType(), parameterValueNode);
		}
		
		//adds the request information
		XmlUtil.addTextNode(documentElement, "url", request.getUrl() == null ? "" : request.getUrl());
		XmlUtil.addTextNode(documentElement, "method", request.getMethod() == null ? "" : request.getMethod());
		XmlUtil.addTextNode(documentElement, "namespace", request.getNamespace() == null ? "" : request.getNamespace());
		XmlUtil.addTextNode(documentElement, "operation", request.getOperation() == null ? "" : request.getOperation());
		
		if(logger.isDebugEnabled())
			logger.debug("Proxy Request Document:\r\n" + XmlUtil.getXmlString(document));
		
		return document;
	}
}
