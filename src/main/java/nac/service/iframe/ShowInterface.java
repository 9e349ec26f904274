/*
 * Builds an iframe description for one service interface instance. It reads the configured URL,
 * width, height and parameter map from IFrameManager and appends the parameters as a URL-encoded
 * query string. It then applies the instance's style and writes an XML resultData document with
 * url, largura and altura elements to the response.
 */
package nac.service.iframe;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Map;

import lumis.portal.PortalException;
import lumis.portal.serviceinterface.GenericServiceInterface;
import lumis.portal.serviceinterface.IServiceInterfaceRenderRequest;
import lumis.portal.serviceinterface.IServiceInterfaceRenderResponse;
import lumis.portal.serviceinterface.ServiceInterfaceException;
import lumis.util.XmlUtil;

/**
 * Classe que gera o conteúdo da estrutura da IFRAME
 *
 */
public class ShowInterface extends GenericServiceInterface{
	
	/**
	 * Inicializa
	 */
	public ShowInterface(){}
	
	/** 
	 * Redereniza os conteudos do/para o atributo IFRAME.
	 * @see lumis.portal.serviceinterface.GenericServiceInterface#render(lumis.portal.serviceinterface.IServiceInterfaceRenderRequest, lumis.portal.serviceinterface.IServiceInterfaceRenderResponse)
	 */
	@Override
	public void render(IServiceInterfaceRenderRequest request, IServiceInterfaceRenderResponse response) throws ServiceInterfaceException, PortalException{
	
		String serviceInterfaceInstanceId = request.getServiceInterfaceInstanceId();
		IFrameManager iFrameManager = new IFrameManager(); 
		//Obtem a URL configurada para a instância
		String url = iFrameManager.getServiceInterfaceInstanceIFrameUrlForInterface(serviceInterfaceInstanceId);
		StringBuilder stringBuilder = new StringBuilder(500);
		stringBuilder.append(url);  
		// The question mark is appended whether or not any parameters follow, so an empty
		// parameter map leaves the URL ending in "?".
		stringBuilder.append("?");
		
		String largura = iFrameManager.getServiceInterfaceInstanceWidth(serviceInterfaceInstanceId);
		String altura = iFrameManager.getServiceInterfaceInstanceHeight(serviceInterfaceInstanceId);
		
		Map<String, String> parameters = iFrameManager.getServiceInterfaceInstanceIFrameParameters(serviceInterfaceInstanceId);		
		int index = 0;
		for(String parameterName : parameters.keySet()) {
			// index counts every entry, skipped ones included, and is compared with the map size
			// to decide whether a separator follows. For {a=1, b=2} the first entry gives "a=1&"
			// (1 < 2) and the second gives "b=2", yielding url?a=1&b=2.
			index++;
			String parameterValue = parameters.get(parameterName);
			// Entries whose name or value is an empty string are left out of the query string.
			if (!("".equals(parameterName)) && !("".equals(parameterValue))) {
				stringBuilder.append(URLEncoder.encode(parameterName));
				stringBuilder.append("=");
				stringBuilder.append(URLEncoder.encode(parameterValue));
				if ( index < parameters.size() ){
					stringBuilder.append("&");
				}
			}
		}
		
		
	    
		response.applyStyle(2, request.getServiceInterfaceInstanceConfig().getServiceInterfaceStyleId());
		
		try{
			String completeUrl = stringBuilder.toString();
			response.getWriter().write("<?xml version=\"1.0\" encoding=\"UTF-8\"?><resultData>");
			if (completeUrl != null && !"".equals(completeUrl)) {
				// The URL is XML-encoded because the query string can contain "&", which cannot
				// appear raw in XML text.
				response.getWriter().write("<url>"+XmlUtil.encodeXml(completeUrl)+"</url>");
			}
			if (largura != null){
				response.getWriter().write("<largura>"+largura+"</largura>");
			}
			if (altura != null){
				response.getWriter().write("<altura>"+altura+"</altura>");
			}
			response.getWriter().write("</resultData>");
		}catch (IOException exception) { 
				// A write failure surfaces as a PortalException that carries only the
				// IOException's message.
				throw new PortalException(exception.getMessage());
		}
		
	}

	
}
