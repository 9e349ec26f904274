/*
 * Uploads one file to a webservice URL. invoke transforms the proxy request with an XSL stylesheet
 * to get the base URL and collects the file parameter and the string parameters. It appends an
 * "input" query value that XmlFileEncript builds from the file data, those parameters and the
 * request. It then POSTs the raw file bytes with the file's content type and copies the code, text
 * and headers into a ProxyResponse. setContentTypeHeader is overridden to do nothing, and invoke
 * sets the content type from the file data.
 */
package saude.webservice.adapter.proxy;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

import lumis.doui.source.field.type.FileDataType;
import lumis.portal.PortalContext;
import lumis.portal.PortalException;
import lumis.util.XmlUtil;

import org.w3c.dom.Document;

import saude.service.common.files.XmlFileEncript;
import saude.service.common.user.AbstractUser;
import saude.webservice.WebServiceUtil;

import evtavia.webservice.adapter.proxy.ProxyRequest;
import evtavia.webservice.adapter.proxy.ProxyResponse;
import evtavia.webservice.adapter.proxy.ServerInfo;

public class FileUploadProxy extends GenericProxy 
{
 
 	@Override
 	public ProxyResponse invoke(ServerInfo serverInfo,ProxyRequest proxyRequest, Map<String, String> settings)
 	{
 		ProxyResponse proxyResponse = new ProxyResponse();
 		String paramUrl = "";
 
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
 
 			// codServicoArquivoParameter stays null when settings is null or lacks that key, and
 			// it is passed to the upload encoder unchanged.
 			String xslFilePath = null;
 			String codServicoArquivoParameter = null;
 			if (settings != null)
 			{
 				xslFilePath = settings.get("xslFilePath");
 				codServicoArquivoParameter = settings.get("codServicoArquivoParameter");
 			}
 			if (xslFilePath == null)
 			{
 				xslFilePath = "evtavia/webserviceadapter/style/RequestDefault.xsl";
 			}
 			if (!new File(PortalContext.getDefinitionPath(xslFilePath)).exists())
 			{
 				throw new RuntimeException("The specified xslFilePath was not found.");
 			}
 			
 			Document docRequestConfig = getRequestConfigDocument(docParameters,	xslFilePath);
 			
 			if (logger.isDebugEnabled())
 			{
 				logRequestConfigDocument(docRequestConfig);
 			}
 			
 			FileDataType.Data fileDataTypeData = null;
 			List<ProxyRequest.ProxyRequestParameter> parameters = proxyRequest.getParameters();
 			StringBuffer params = new StringBuffer();     		
     		// If several parameters hold FileDataType.Data, the last one is used. String
     		// parameters become <param><key/><value/></param> entries, with names appended
     		// as they are and values XML-escaped.
     		for ( ProxyRequest.ProxyRequestParameter proxyRequestParameter : parameters )
     		{
     			if(proxyRequestParameter.getObjectValue() instanceof FileDataType.Data)
     			{
     	 			fileDataTypeData = (FileDataType.Data) proxyRequestParameter.getObjectValue();
     	 			fileDataTypeData.getContentType();
     	 			
     	 			if (fileDataTypeData == null)
     	 			{
     					throw new RuntimeException("Parameter: file parameter not received");
     	 			}
         		}
     			
     			if(proxyRequestParameter.getObjectValue() instanceof String)
     			{
     				params.append( "<param>" );
     					params.append( "<key>" );
     						params.append( proxyRequestParameter.getName() );
     					params.append( "</key>" );
     					params.append( "<value>" );
     						String value = (String) proxyRequestParameter.getObjectValue();
     						params.append( XmlUtil.encodeXml( value ) );
     					params.append( "</value>" );
     				params.append( "</param>" );
     			}
     		}
     		     		
     		paramUrl = getUrl(docRequestConfig, serverInfo);
     		
     		// The URL is rewritten only when the cookie named by USER_WEB_SERVICE_URL_REPLACEMENT
     		// has exactly the value "true".
     		if ("true".equals(WebServiceUtil.getCookie(proxyRequest.getCookies(),AbstractUser.USER_WEB_SERVICE_URL_REPLACEMENT)))
     		{
     			paramUrl = WebServiceUtil.replaceWebServiceUrl(paramUrl);
     		}
 			
 			XmlFileEncript xmlFileEncript = new XmlFileEncript();
 		
 			// getXMLEncriptUpload receives the service code, the file data, the collected <param>
 			// fragment and the request. Its result becomes the value of the input query parameter.
 			paramUrl = paramUrl + "?input="+ xmlFileEncript.getXMLEncriptUpload( codServicoArquivoParameter, fileDataTypeData, params.toString(), proxyRequest ) ;
 			
 			// The code stays -1 until a response code is read, so the wrapped error messages
 			// report -1 for failures that happen before any response.
 			proxyResponse.setCode(-1);
 
 			URL url = new URL(paramUrl);
 			URLConnection urlConn = url.openConnection();
 
 			if (urlConn instanceof HttpURLConnection)
 			{
 				HttpURLConnection httpConn = (HttpURLConnection) urlConn;
 				// If no parameter held file data, fileDataTypeData is null here and this line
 				// throws NullPointerException, which none of the handlers below catch.
 				httpConn.setRequestProperty("Content-Type", fileDataTypeData.getContentType());
 				httpConn.setRequestMethod("POST");
 				httpConn.setDoOutput(true); 				
 				
 				// The body must be written before getResponseCode, which sends the request and
 				// reads the response.
 				doPost(httpConn, fileDataTypeData.getFullPath());
 		
 				try
 				{
 					int responseCode = httpConn.getResponseCode();
 
 					logger.debug("Response Code:" + responseCode);
 
 					proxyResponse.setCode(responseCode);
 
 					String responseText = getResponseText(httpConn);
 		
 					logger.debug("Response Text:" + responseText);
 
 					
 					proxyResponse.setText(responseText);
 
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
 				}
 				finally
 				{
 					httpConn.disconnect();
 				}
 			}
 		} 
 		catch (MalformedURLException e)
 		{
 			throw new RuntimeException("Unexpected error calling URL '" + paramUrl
 					+ "'. Return code:" + proxyResponse.getCode() + ".", e);
 		} 
 		catch (ProtocolException e)
 		{
 			throw new RuntimeException("Unexpected error calling URL '" + paramUrl
 					+ "'. Return code:" + proxyResponse.getCode() + ".", e);
 		} 
 		catch (IOException e)
 		{
 			throw new RuntimeException("Unexpected error calling URL '" + paramUrl
 					+ "'. Return code:" + proxyResponse.getCode() + ".", e);
 		} 
 		catch (PortalException e)
 		{
 			// PortalException is wrapped without a message of its own.
 			throw new RuntimeException(e);
 		}
 
 		return proxyResponse;
 	}
 
 	/**
 	 * Returns the file data held by the first request parameter only. An empty parameter list
 	 * makes get(0) throw IndexOutOfBoundsException, a null first entry leads to RuntimeException,
 	 * and a first value of another type gives PortalException.
 	 */
 	protected FileDataType.Data getFilePath(ProxyRequest proxyRequest)
 		throws PortalException
 	{
 		List<ProxyRequest.ProxyRequestParameter> parameters = proxyRequest.getParameters();
 		ProxyRequest.ProxyRequestParameter filePathParameter = parameters.get(0);
 		FileDataType.Data fileDataTypeData = null;
 		
 		if (filePathParameter != null)
 		{
 			Object fileDataObject = filePathParameter.getObjectValue();
 			if(!(fileDataObject instanceof FileDataType.Data))
 			{
 				throw new PortalException("parameter object is not a FileDataType.");
 			}
 			
 			fileDataTypeData = (FileDataType.Data) fileDataObject;
 			fileDataTypeData.getContentType();
 		}
 			
 		if (fileDataTypeData == null)
 		{
 			throw new RuntimeException("Parameter: file parameter not received");
 		}
 		
 		return fileDataTypeData;
 	}
 	
 	/**
 	 * Only calls the base implementation.
 	 */
 	@Override
 	protected void setRequestHeaders(Document requestConfigDocument, HttpURLConnection httpConn, ProxyRequest proxyRequest)
 	{
 		super.setRequestHeaders(requestConfigDocument, httpConn, proxyRequest);
 	}
 	
 	/**
 	 * Left empty so that no base behaviour runs here; invoke sets Content-Type itself from the
 	 * file's content type.
 	 */
 	@Override
 	protected void setContentTypeHeader(HttpURLConnection httpConn, ProxyRequest proxyRequest)
 	{		
 	}
 	
 	/**
 	 * Streams the file at filePath into the request body in chunks of up to 8192 bytes until read
 	 * returns -1. The input stream is closed even when a write fails, and a missing file throws
 	 * FileNotFoundException before any write.
 	 */
 	protected void doPost(HttpURLConnection httpConn, String filePath)
 		throws IOException
 	{
 		File file = new File(filePath);
 		FileInputStream inputStream = new FileInputStream(file);
 		
 		try
 		{
 			byte[] buffer = new byte[8192];
 			int bytesRead;
 			
 			while( (bytesRead = inputStream.read(buffer)) >= 0)
 			{
 				httpConn.getOutputStream().write(buffer, 0, bytesRead);
 			}
 		}
 		finally
 		{
 			inputStream.close();
 		}
 	}
}
