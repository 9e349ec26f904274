/*
 * Sends a web service request through an HTTP proxy and wraps the reply in a ProxyResponse. invoke
 * checks its arguments and turns the request parameters into a request configuration XML document
 * with an XSLT stylesheet. It then takes the URL, headers and post data from that document and
 * makes the HTTP call, using setPostData and the GenericProxy helpers. An active portal
 * transaction is committed before the call and begun again afterwards, so no open transaction is
 * held while waiting on the network. On failure it logs the URL, the post data and the cookie
 * names with masked values before rethrowing.
 */
package sai.service.previdenciasemblablabla.webservice.adapter.proxy;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

import javax.servlet.http.Cookie;

import lumis.portal.PortalContext;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.dao.DaoException;
import lumis.portal.manager.ManagerException;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.transaction.ITransaction;
import lumis.portal.transaction.PortalTransactionFactory;
import lumis.portal.transaction.TransactionRequiredException;
import lumis.portal.user.UserConfig;
import lumis.util.log.ILogger;
import lumis.util.log.LoggerFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import evtavia.util.XmlUtil;
import evtavia.webservice.adapter.proxy.GenericProxy;
import evtavia.webservice.adapter.proxy.ProxyRequest;
import evtavia.webservice.adapter.proxy.ProxyResponse;
import evtavia.webservice.adapter.proxy.ServerInfo;

/**
 * Implementa um proxy para comunicação/chamada do Webservice da
 * Previdencia, com controle de erros.
 */
public class PrevSemBlaBlaBlaProxy extends GenericProxy
{
	/**
	 * Separate performance logger; when its debug level is on, each call writes one pipe-separated
	 * line with session id, URL, operation, response length, request time and transformation time.
	 */
	private static ILogger loggerPerfomance = LoggerFactory.getServiceLogger("evtavia.performance.genericproxy");

	/**
	 * Seta o conteúdo da tag "postData" como dados enviados por POST.
	 * @param docRequestConfig
	 * @param httpConn
	 */
	private void setPostData(Document docRequestConfig, HttpURLConnection httpConn){
		try
		{
			String postData = null;
			// The body comes from the postData child of the configuration root. If its first child
			// is a text node, the text is sent as it is; otherwise that first child element is
			// serialized behind a UTF-8 XML declaration. With no children postData stays null,
			// nothing is written, and the request keeps the method set by invoke.
			Node postDataNode = XmlUtil.selectSingleNode("postData", docRequestConfig.getDocumentElement());
			if (postDataNode.getFirstChild() != null)
			{
				if (postDataNode.getFirstChild().getNodeType() == Node.TEXT_NODE){
					postData = postDataNode.getTextContent();
				} else {
					postData = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + XmlUtil.getXmlString((Element)postDataNode.getFirstChild());
				}
	        }

			if (postData != null){
				// Content-Length counts UTF-8 bytes, not characters: a body "çã" has 2 characters
				// but 4 bytes, so the header is "4".
				byte[] postDataBuffer = postData.getBytes("UTF-8");
		        httpConn.setRequestProperty("Content-Length", Integer.toString(postDataBuffer.length));
		        // setDoOutput must come before getOutputStream. The method is forced to POST
		        // whenever a body exists, replacing the one chosen by invoke.
		        httpConn.setDoOutput(true);
		        httpConn.setRequestMethod("POST");
		        OutputStream out = httpConn.getOutputStream();
		        out.write(postDataBuffer);
			}
		}
		catch(UnsupportedEncodingException e){
			// invoke calls this before its inner try, so these unchecked wrappers leave invoke
			// directly, after the finally block begins the transaction again.
			throw new RuntimeException("Unexpected error.", e);
		}
		catch (IOException e){
			throw new RuntimeException("Unexpected error.", e);
		}
	}

	/**
	 * Recebe uma requisição ao Webservice, executa a chamada ao mesmo e
	 * retorna o resultado.
	 */
	@Override
	public ProxyResponse invoke(ServerInfo serverInfo, ProxyRequest proxyRequest, Map<String, String> settings,
								boolean cleanResponseXml)
	{
		ProxyResponse proxyResponse = new ProxyResponse();

		// -----------------------------------------------------------------------
		//	Obtendo o usuário da sessão corrente
		// -----------------------------------------------------------------------
		SessionConfig sConfig = SessionConfig.getCurrentSessionConfig();
		UserConfig userConfig = null;
		try
		{
			// The user lookup needs a current session; without one userConfig stays null. Lookup
			// errors are only printed, so the web service call goes ahead either way.
			userConfig = sConfig == null ? null : ManagerFactory.getUserManager().get(sConfig, sConfig.getUserId(), PortalTransactionFactory.getCurrentTransaction());

		}
		catch (ManagerException e)
		{
			e.printStackTrace();
		} catch (TransactionRequiredException e)
		{
			e.printStackTrace();
		} catch (PortalException e)
		{
			e.printStackTrace();
		}


		// -----------------------------------------------------------------------
		//	Chamada real ao Webservice.
		// -----------------------------------------------------------------------

		String paramUrl = "";
		String postData = null;

		// These argument checks throw IllegalArgumentException, which is not caught here, before
		// any transaction change or network call.
		try {
			if (serverInfo == null) {
				throw new IllegalArgumentException("The serverInfo argument can not be null.");
			}
			if (proxyRequest == null) {
				throw new IllegalArgumentException("The proxyRequest argument can not be null.");
			}
			if ((proxyRequest.getUrl() == null) || (proxyRequest.getUrl().length() == 0)) {
				throw new IllegalArgumentException("The given ProxyRequest object does not contain an URL.");
			}

			// Obtem documento XML de parâmetros a partir do objeto proxyRequest.
			Document docParameters = getDocumentFromProxyRequest(proxyRequest);
			proxyResponse.setRequestUrl(proxyRequest.getUrl() + ":" + proxyRequest.getOperation());

			// Obtem o nome do arquivo de transformação XSLT.
			String xslFilePath = null;
			// The stylesheet comes from the xslFilePath setting when present, otherwise the
			// default. The path is resolved against the portal definition path and must exist on
			// disk.
			if (settings != null) {
				xslFilePath = settings.get("xslFilePath");
			}
			if (xslFilePath == null) {
				xslFilePath = "evtavia/webserviceadapter/style/RequestDefault.xsl";
			}
			if (!new File(PortalContext.getDefinitionPath(xslFilePath)).exists()) {
				throw new RuntimeException("The specified xslFilePath was not found.");
			}

			// Transforma os parâmetros do Webservice informados no XML de requisição.
			long startTransformation = System.currentTimeMillis();
			Document docRequestConfig = getRequestConfigDocument(docParameters, xslFilePath);

			// The active transaction is committed and flagged so the finally block below begins it
			// again only in that case. A commit failure stops the call before any network
			// activity.
			ITransaction curTransaction = PortalTransactionFactory.getCurrentTransaction();
			boolean transactioncommitted = false;
			try {
				if (curTransaction.isActive()) {
					curTransaction.commit();		//commita a transação ativa antes da chamada ao Webservice
					transactioncommitted = true;
				}
			}
			catch(DaoException e) {
				throw new RuntimeException("Unexpected error.", e);
			}

			try {
				// Taken after the commit, so the reported transformation time also covers the
				// commit.
				long endTransformation = System.currentTimeMillis();

				if (logger.isDebugEnabled()) {
					logRequestConfigDocument(docRequestConfig);
				}

				// Obtem a URL do Webservice a ser chamado a partir do documento XML de
				// configuração do Webservice.
				paramUrl = getUrl(docRequestConfig, serverInfo);

				// Realiza a chamada ao Webservice e obtem o resultado.
				proxyResponse.setCode(-1);

				// The code was set to -1 just before this, so errors from here on report -1 unless
				// a status was read.
				URL url = new URL(paramUrl);

				// create the HttpURLConnection
				Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("proxy.example", 80));
				// If the connection is not an HttpURLConnection, the request block is skipped and
				// the response is returned with code -1 and no text.
				URLConnection urlConn = url.openConnection(proxy);
				if (urlConn instanceof HttpURLConnection) {
					// Order matters: timeouts, headers and method are set first. Then setPostData
					// writes the body, which opens the connection, and the response is read only
					// after that.
					HttpURLConnection httpConn = (HttpURLConnection) urlConn;

					// Timeouts are looked up per URL through the GenericProxy helpers.
					httpConn.setConnectTimeout(getConnecttimeout(paramUrl));
					httpConn.setReadTimeout(getReadtimeout(paramUrl));
					// Configura os Request Headers através do documento de configuração XML.
					setRequestHeaders(docRequestConfig, httpConn, proxyRequest);
					// Define o metodo HTTP a ser usado
					httpConn.setRequestMethod("SOAP".equals(proxyRequest.getMethod()) ? "POST" : proxyRequest.getMethod());
					// Configura os Post Data através do documento de configuração XML.
					setPostData(docRequestConfig, httpConn);

					// Realiza o request
					long startRequest = System.currentTimeMillis();
					// Declared outside the try so the finally block can log it; it stays 0 if
					// reading fails.
					int responseTextLength = 0;
					httpConn.connect();
					try {
						// The status is stored before the body is read, so the code is already set
						// when the text is processed.
						int responseCode = httpConn.getResponseCode();
						if (logger.isDebugEnabled()) {
							logger.debug("Response Code:" + responseCode);
						}
						// Define o Code do response
						proxyResponse.setCode(responseCode);

						String responseText = getResponseText(httpConn);
						responseTextLength = responseText.length();
						if (logger.isDebugEnabled()) {
							logger.debug("Response Text:" + responseText);
						}

						// Define o Text do response
						proxyResponse.setText(responseText, cleanResponseXml);

						// Seta os Response Headers.
						Map<String, List<String>> headerFields = httpConn.getHeaderFields();
						if (headerFields != null) {
							// All response headers are copied; HttpURLConnection reports the
							// status line under a null key.
							proxyResponse.getHeaders().putAll(headerFields);
							if (logger.isDebugEnabled()) {
								logResponseHeaders(headerFields);
							}
						}
					}
					/* Erro de conexão */
					catch (RuntimeException e)
					{
						// Runtime failures are logged and rethrown unchanged, while checked
						// exceptions in the next branch are wrapped with the URL. Both branches
						// log the same diagnostics.
						logger.info("Error calling webservice: " + paramUrl);

						// The post data is rebuilt from the configuration in the same way as
						// setPostData, because that method does not keep its value.
						Node postDataNode = XmlUtil.selectSingleNode("postData", docRequestConfig.getDocumentElement());
						if (postDataNode.getFirstChild() != null){
							if (postDataNode.getFirstChild().getNodeType() == Node.TEXT_NODE){
								postData = postDataNode.getTextContent();
							} else {
								postData = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + XmlUtil.getXmlString((Element)postDataNode.getFirstChild());
							}
				        }

						logger.info("Post Data:" + postData);

						// Os valores dos cookies não são registrados no log
						StringBuilder cookieValues = new StringBuilder();
						// Only cookie names are logged; each value is replaced by asterisks and
						// the entries are joined with "; ". For example, cookies a and b log
						// "a=****; b=****".
						for (Cookie cookie : proxyRequest.getCookies().values()) {
							if (cookie != null) {
								cookieValues.append(cookie.getName());
								cookieValues.append("=");
								cookieValues.append("****");
								cookieValues.append("; ");
							}
						}
						if (cookieValues.length() > 0) {
							// Drops the trailing "; " left by the last entry.
							cookieValues.setLength(cookieValues.length() - 2);
							logger.info("Setting request cookie header: " + cookieValues.toString());
						}
						throw e;
					}
					/* Erro de conexão */
					catch (Exception e)
					{
						// Catches checked exceptions such as an IOException from getResponseCode
						// or getResponseText.
						logger.info("Error calling webservice: " + paramUrl);

						Node postDataNode = XmlUtil.selectSingleNode("postData", docRequestConfig.getDocumentElement());
						if (postDataNode.getFirstChild() != null){
							if (postDataNode.getFirstChild().getNodeType() == Node.TEXT_NODE){
								postData = postDataNode.getTextContent();
							} else {
								postData = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + XmlUtil.getXmlString((Element)postDataNode.getFirstChild());
							}
				        }

						logger.info("Post Data:" + postData);

						// Os valores dos cookies não são registrados no log
						StringBuilder cookieValues = new StringBuilder();
						for (Cookie cookie : proxyRequest.getCookies().values()) {
							if (cookie != null) {
								cookieValues.append(cookie.getName());
								cookieValues.append("=");
								cookieValues.append("****");
								cookieValues.append("; ");
							}
						}
						if (cookieValues.length() > 0) {
							cookieValues.setLength(cookieValues.length() - 2);
							logger.info("Setting request cookie header: " + cookieValues.toString());
						}
						// Because it is wrapped in a RuntimeException, this reaches the caller
						// without passing through the outer IOException handler.
						throw new RuntimeException("RequestURL: " + paramUrl, e);
					}
					finally {
						// Disconnect runs on success and on failure. httpConn.getURL can still be
						// read afterwards for the performance line.
						httpConn.disconnect();

						if (loggerPerfomance.isDebugEnabled()) {
							long endRequest = System.currentTimeMillis();
							// Obtem o SessionId
							SessionConfig sessionConfig = SessionConfig.getCurrentSessionConfig();
							// The session id is empty when there is no current session.
							String sessionId = sessionConfig != null ? sessionConfig.getUserSessionId() : "";
							loggerPerfomance.debug(sessionId + "|" + httpConn.getURL() + "|" + proxyRequest.getOperation() + "|" + responseTextLength + "|" + (endRequest - startRequest) + "|" + (endTransformation - startTransformation));
						}
					}
				}

			} finally {
				//reabre a transação se ela tiver sido commitada
				if (transactioncommitted){
					// The transaction is begun again even after a failed call. A failure to begin
					// is only printed, so it does not hide the exception already in flight.
					try {
						curTransaction.begin();
					}
					catch(DaoException e) {
						e.printStackTrace();
					}
				}
			}

		} catch (MalformedURLException e) {
			// These handle checked exceptions raised outside the inner try, such as a malformed
			// URL from getUrl or a protocol error from setRequestMethod. The message includes the
			// response code held at that point.
			throw new RuntimeException("Unexpected error calling URL '" + paramUrl + "'. Return code:" + proxyResponse.getCode() + ".", e);
		} catch (ProtocolException e) {
			throw new RuntimeException("Unexpected error calling URL '" + paramUrl + "'. Return code:" + proxyResponse.getCode() + ".", e);
		} catch (IOException e) {
			throw new RuntimeException("Unexpected error calling URL '" + paramUrl + "'. Return code:" + proxyResponse.getCode() + ".", e);
		}

		// Reached only when the call completed or was skipped as non-HTTP.
		return proxyResponse;
	}
}
