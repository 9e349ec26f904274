/*
 * Sends a webservice request built by an XSL transformation of the proxy request, and on failure
 * also logs the generated request XML. invoke checks its arguments, transforms the request
 * document into a request-configuration document, commits the current portal transaction, opens an
 * HTTP connection from that configuration, and fills a ProxyResponse with the code, text and
 * headers. Non-200 responses and exceptions make getXML run the same stylesheet again so the
 * generated request can be written to the error logger. Exceptions also log the URL, the post data
 * and the cookie names with masked values. After the call the transaction is begun again if it was
 * committed here, and timings go to the performance logger.
 */
package saude.webservice.adapter.proxy;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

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

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import evtavia.util.XmlUtil;
import evtavia.webservice.adapter.proxy.ProxyRequest;
import evtavia.webservice.adapter.proxy.ProxyResponse;
import evtavia.webservice.adapter.proxy.ServerInfo;

/**
 * Proxy que registra no log o XML da requisicao quando a chamada ao webservice falha
 */
public class ErrorHandlerProxy extends evtavia.webservice.adapter.proxy.GenericProxy
{
	
	/**
	 * Logger used only for entries that carry the generated request XML of a failed or non-200
	 * call.
	 */
	private static ILogger loggerErroRequisicao = LoggerFactory.getLogger(ErrorHandlerProxy.class);

	/**
	 * Service logger for pipe-separated timing lines, written only when its debug level is on.
	 */
	private static ILogger loggerPerfomance = LoggerFactory.getServiceLogger(
			"evtavia.performance.genericproxy");

	public ErrorHandlerProxy() 
	{
		
	}

	/**
	 * Delegates with cleanResponseXml set to false, so the response text is stored with that flag
	 * off.
	 */
	@Override
	public ProxyResponse invoke(ServerInfo serverInfo,
			ProxyRequest proxyRequest, Map<String, String> settings)
	{
		return this.invoke(serverInfo, proxyRequest, settings, false);
	}

	@Override
	public ProxyResponse invoke(ServerInfo serverInfo,
			ProxyRequest proxyRequest, Map<String, String> settings,
			boolean cleanResponseXml)
	{
		ProxyResponse proxyResponse = new ProxyResponse();
		// Without a current session the user lookup is skipped and userConfig stays null. Lookup
		// failures are only printed, and the call goes on.
		SessionConfig sConfig = SessionConfig.getCurrentSessionConfig();
		UserConfig userConfig = null;
		String xslFilePath = null;

		try 
		{
			userConfig = sConfig == null ? null : ManagerFactory.getUserManager().get(sConfig, sConfig.getUserId(),PortalTransactionFactory.getCurrentTransaction());
		} 
		catch (ManagerException e2) 
		{
			e2.printStackTrace();
		} 
		catch (TransactionRequiredException e2) 
		{	
			e2.printStackTrace();
		} 
		catch (PortalException e2) 
		{
			e2.printStackTrace();
		}
		
		String paramUrl = "";
		String postData = null;

		try
		{
			if (serverInfo == null)
			{
				throw new IllegalArgumentException("The serverInfo argument can not be null.");
			}
			if (proxyRequest == null)
			{
				throw new IllegalArgumentException("The proxyRequest argument can not be null.");
			}
			if (proxyRequest.getUrl() == null || proxyRequest.getUrl().length() == 0)
			{
				throw new IllegalArgumentException("The given ProxyRequest object does not contain an URL.");
			}

			Document docParameters = getDocumentFromProxyRequest(proxyRequest);

			proxyResponse.setRequestUrl(proxyRequest.getUrl() + ":" + proxyRequest.getOperation());

			if (settings != null)
			{
				xslFilePath = settings.get("xslFilePath");
			}
			// The default stylesheet is used when settings is null or has no "xslFilePath" entry.
			if (xslFilePath == null)
			{
				xslFilePath = "evtavia/webserviceadapter/style/RequestDefault.xsl";
			}

			// The path is resolved against the portal definition path and checked before any
			// transformation, so a missing stylesheet fails without opening a connection.
			if (!new File(PortalContext.getDefinitionPath(xslFilePath)).exists())
			{
				throw new RuntimeException("The specified xslFilePath was not found.");
			}

			long startTransformation = System.currentTimeMillis();
			Document docRequestConfig = getRequestConfigDocument(docParameters, xslFilePath);

			// The current transaction is committed before the remote call so it is not held open
			// while waiting on the network. transactioncommitted records whether the outer finally
			// block must begin it again.
			ITransaction curTransaction = PortalTransactionFactory
					.getCurrentTransaction();
			boolean transactioncommitted = false;

			try
			{
				if (curTransaction.isActive())
				{
					curTransaction.commit();
					transactioncommitted = true;
				}
			} catch (DaoException e)
			{
				throw new RuntimeException("Unexpected error.", e);
			}

			try
			{
				// This is taken after the commit, so the transformation time logged below also
				// includes the commit.
				long endTransformation = System.currentTimeMillis();

				if (logger.isDebugEnabled())
				{
					logRequestConfigDocument(docRequestConfig);
				}

				paramUrl = getUrl(docRequestConfig, serverInfo);

				// The code stays -1 until a response code is read, so the wrapped error messages
				// at the end report -1 when the failure came before any response.
				proxyResponse.setCode(-1);

				URL url = new URL(paramUrl);
				URLConnection urlConn = url.openConnection();

				if (urlConn instanceof HttpURLConnection)
				{
					HttpURLConnection httpConn = (HttpURLConnection) urlConn;

					httpConn.setConnectTimeout(getConnecttimeout(paramUrl));
					httpConn.setReadTimeout(getReadtimeout(paramUrl));

					setRequestHeaders(docRequestConfig, httpConn, proxyRequest);
					// SOAP calls go out as POST. Any other method name is passed to
					// HttpURLConnection unchanged, and it rejects unknown names with
					// ProtocolException.
					httpConn.setRequestMethod("SOAP".equals(proxyRequest.getMethod()) ? "POST"
							: proxyRequest.getMethod());

					// Headers and method must be set before this call, because writing the body
					// opens the output stream and connects, and after that request properties can
					// no longer be changed.
					setPostData(docRequestConfig, httpConn);

					long startRequest = System.currentTimeMillis();
					int responseTextLength = 0;

					// If setPostData already wrote a body, the connection is open and this call
					// does nothing; otherwise it connects here.
					httpConn.connect();
					try
					{
						int responseCode = httpConn.getResponseCode();

						if (logger.isDebugEnabled())
						{
							logger.debug("Response Code:" + responseCode);
						}
						proxyResponse.setCode(responseCode);

						String responseText = getResponseText(httpConn);
						responseTextLength = responseText.length();

						if (logger.isDebugEnabled())
						{
							logger.debug("Response Text:" + responseText);
						}
						proxyResponse.setText(responseText, cleanResponseXml);

						Map<String, List<String>> headerFields = httpConn
								.getHeaderFields();

						if (headerFields != null)
						{
							proxyResponse.getHeaders().putAll(headerFields);
							if (logger.isDebugEnabled())
							{
								logResponseHeaders(headerFields);
							}
						}
						
						//Inclui o XML no Log quando ocorre erro no webservice
						if(responseCode != 200)
						{
								if(loggerErroRequisicao.isInfoEnabled())
								{
									loggerErroRequisicao.info( "Response Code: " + responseCode + " - " + getXML(proxyRequest, xslFilePath) );
								}
						}
							
						
					} 
					catch (RuntimeException exception) 
					{
						if(loggerErroRequisicao.isInfoEnabled())
						{
							loggerErroRequisicao.info( "RuntimeException: " + exception.getMessage() + " - " + getXML(proxyRequest, xslFilePath) );
						}
						
						logger.info("Error calling webservice: " + paramUrl);

						Node postDataNode = XmlUtil.selectSingleNode("postData",
								docRequestConfig.getDocumentElement());
						if (postDataNode.getFirstChild() != null)
						{
							if (postDataNode.getFirstChild().getNodeType() == Node.TEXT_NODE)
							{
								postData = postDataNode.getTextContent();
							}
							else
							{
								postData = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
										+ XmlUtil.getXmlString((Element) postDataNode.getFirstChild());
							}
						}

						logger.info("Post Data:" + postData);

						// Only cookie names are logged; each value is replaced by "***".
						StringBuilder cookieValues = new StringBuilder();

						for (Cookie cookie: proxyRequest.getCookies()
								.values())
						{
							if (cookie != null)
							{
								cookieValues.append(cookie.getName());
								cookieValues.append("=");
								cookieValues.append("***");
								cookieValues.append("; ");
							}
						}

						if (cookieValues.length() > 0)
						{
							// Drops the trailing "; ", e.g. cookies A and B give "A=***; B=***".
							cookieValues.setLength(cookieValues.length() - 2);
							logger.info("Setting request cookie header: "
									+ cookieValues.toString());
						}

						throw exception;
					}
					catch (Exception exception)
					{
						if(loggerErroRequisicao.isInfoEnabled())
						{
							loggerErroRequisicao.info( "Exception: " + exception.getMessage() + " - " + getXML(proxyRequest, xslFilePath) );
						}
						
						logger.info("Error calling webservice: " + paramUrl);

						Node postDataNode = XmlUtil.selectSingleNode("postData",
								docRequestConfig.getDocumentElement());
						if (postDataNode.getFirstChild() != null)
						{
							if (postDataNode.getFirstChild().getNodeType() == Node.TEXT_NODE)
							{
								postData = postDataNode.getTextContent();
							}
							else
							{
								postData = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
										+ XmlUtil.getXmlString((Element) postDataNode.getFirstChild());
							}
						}

						logger.info("Post Data:" + postData);

						StringBuilder cookieValues = new StringBuilder();

						for (Cookie cookie: proxyRequest.getCookies()
								.values())
						{
							if (cookie != null)
							{
								cookieValues.append(cookie.getName());
								cookieValues.append("=");
								cookieValues.append("***");
								cookieValues.append("; ");
							}
						}

						if (cookieValues.length() > 0)
						{
							cookieValues.setLength(cookieValues.length() - 2);
							logger.info("Setting request cookie header: "
									+ cookieValues.toString());
						}

						throw new RuntimeException("RequestURL: " + paramUrl,
								exception);
					}
					finally
					{
						// Runs on both success and failure. responseTextLength is still 0 when the
						// call failed before the body was read.
						httpConn.disconnect();

						if (loggerPerfomance.isDebugEnabled())
						{
							long endRequest = System.currentTimeMillis();

							SessionConfig sessionConfig = SessionConfig
									.getCurrentSessionConfig();
							String sessionId = sessionConfig != null ? sessionConfig
									.getUserSessionId() : "";

							// The fields are the session id (empty without a session), the URL,
							// the operation, the response length, the request time in milliseconds
							// and the transformation time in milliseconds.
							loggerPerfomance.debug(sessionId
									+ "|"
									+ httpConn.getURL()
									+ "|"
									+ proxyRequest.getOperation()
									+ "|"
									+ responseTextLength
									+ "|"
									+ (endRequest - startRequest)
									+ "|"
									+ (endTransformation - startTransformation));
						}
					}
				}
			} finally
			{
				// A new transaction is begun only if this method committed one, so the caller
				// again has an active transaction as before.
				if (transactioncommitted)
				{
					try
					{
						curTransaction.begin();
					} 
					catch (DaoException e)
					{
						e.printStackTrace();
					}
				}
			}
			
		}
		catch (MalformedURLException exception)
		{
			// Reached by checked exceptions thrown outside the inner handlers, such as a malformed
			// paramUrl, a failed openConnection or connect, or an unknown request method.
			throw new RuntimeException("Unexpected error calling URL '"
					+ paramUrl + "'. Return code:" + proxyResponse.getCode()
					+ ".", exception);
		}
		catch (ProtocolException exception)
		{
			throw new RuntimeException("Unexpected error calling URL '"
					+ paramUrl + "'. Return code:" + proxyResponse.getCode()
					+ ".", exception);
		}
		catch (IOException exception)
		{
			throw new RuntimeException("Unexpected error calling URL '"
					+ paramUrl + "'. Return code:" + proxyResponse.getCode()
					+ ".", exception);
		}

		
		return proxyResponse;
	}

	/**
	 * Writes the postData element of the request configuration as the request body. A text first
	 * child is sent as its text content, and an element first child is serialized after a UTF-8
	 * XML declaration. With no child nothing is written and output stays disabled. Content-Length
	 * holds the UTF-8 byte count, not the character count, so "ação" gives 6 rather than 4.
	 * Encoding and IO failures are wrapped in RuntimeException.
	 */
	private void setPostData(Document docRequestConfig, HttpURLConnection httpConn)
	{
		String postData = null;
		
		try
		{
			Node postDataNode = XmlUtil.selectSingleNode("postData",
					docRequestConfig.getDocumentElement());
			if (postDataNode.getFirstChild() != null)
			{
				if (postDataNode.getFirstChild().getNodeType() == Node.TEXT_NODE)
				{
					postData = postDataNode.getTextContent();
				}
				else
				{
					postData = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
							+ XmlUtil.getXmlString((Element) postDataNode.getFirstChild());
				}
			}
			
	        if (postData != null)
	        {
		        byte[] postDataBuffer = postData.getBytes("UTF-8");
	
		        // Informa o tamanho do corpo antes de habilitar a escrita
		        httpConn.setRequestProperty("Content-Length", Integer.toString(postDataBuffer.length));
		        httpConn.setDoOutput(true);
		        httpConn.getOutputStream().write(postDataBuffer);
	        }       
        
		}
		catch (UnsupportedEncodingException exception)
		{
			throw new RuntimeException("Unexpected error.", exception);
		}
		catch (IOException exception)
		{
			throw new RuntimeException("Unexpected error.", exception);
		}
	}
	
	//Retorna o XML da requisicao gerado pelo XSL
	private String getXML(ProxyRequest proxyRequest, String xslFilePath)
	{
		// Rebuilds the request-configuration XML as text for the error log by applying the cached
		// stylesheet at xslFilePath to a new document made from proxyRequest. The output is
		// decoded as UTF-8, and any failure is wrapped in a RuntimeException that names the
		// stylesheet.
		ByteArrayOutputStream transformedStream = null;
		String requestConfigXml = null;
		
		try
		{
			XslStyle xslStyle = ((XslStyle) ( ManagerFactoryInternal.getServiceInterfaceStyleManager( ).getCachedStyle( xslFilePath )));
			Transformer transformer = xslStyle.getTransformer();
			Document proxyRequestDocument = getDocumentFromProxyRequest(proxyRequest);
			
			DOMSource domSource = new DOMSource(proxyRequestDocument);
			transformedStream = new ByteArrayOutputStream();
            transformer.transform(domSource, new StreamResult(transformedStream));
            
            requestConfigXml = transformedStream.toString("UTF-8");
            
		}
		catch (PortalException exception)
		{
			throw new RuntimeException("Error generating the HTTP request configuration XML using the file '"
						+ xslFilePath + "'", exception);
		}
		catch (TransformerException exception)
		{
			throw new RuntimeException("Error generating the HTTP request configuration XML using the file '"
					+ xslFilePath + "'", exception);
		}
		catch (UnsupportedEncodingException exception)
		{
			throw new RuntimeException("Error generating the HTTP request configuration XML using the file '"
					+ xslFilePath + "'", exception);
		}
		finally
		{
			if(transformedStream != null)
			{
				try
				{
					// Closing a ByteArrayOutputStream has no effect, so any error here is ignored.
					transformedStream.close();
				}
				catch (Exception e)
				{
					//Nao faz nada
				}
			}
		}
		
		return requestConfigXml;
	}
	
}
