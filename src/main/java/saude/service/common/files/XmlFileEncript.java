/*
 * Builds the XML request strings for file download and upload and returns them URL-encoded. Each
 * builder takes its DOCTYPE SYSTEM identifier from GlobalFileProperty. The overloads that receive
 * a request or a ProxyRequest pass that identifier through WebServiceUtil.replaceWebServiceUrl
 * when a replacement cookie is "true". Element text is escaped with XmlUtil.encodeXml. Before
 * encoding, each builder fetches the cached key and constructs a Criptografia with it. Exceptions
 * raised inside the try blocks reach callers as UnexpectedException. The DOCTYPE lookup sits
 * outside those blocks, so its exceptions propagate unchanged.
 */
package saude.service.common.files;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Set;

import lumis.doui.source.field.type.FileDataType;
import lumis.portal.PortalException;
import lumis.portal.UnexpectedException;
import lumis.portal.serviceinterface.IServiceInterfaceRequest;
import lumis.util.CookieUtil;

import saude.service.common.user.AbstractUser;
import saude.webservice.WebServiceUtil;

import evtavia.util.XmlUtil;
import evtavia.webservice.adapter.proxy.ProxyRequest;

public class XmlFileEncript {
	
	/**
	 * The cache in GlobalFileProperty is static, so this instance and any other see the same
	 * doctype and key values.
	 */
	GlobalFileProperty globalFileProperty = new GlobalFileProperty();
	
	public XmlFileEncript(){
		
	}
	
	/**
	 * For example, codServicoArquivo "12" with parameters {"id"="5"} gives the declaration and
	 * DOCTYPE, then
	 * <download><codServicoArquivo>12</codServicoArquivo><param><key>id</key><value>5</value></param></download>.
	 * That string is then URL-encoded, so < becomes %3C and spaces become +.
	 */
	public String getXMLEncriptDownload(String codServicoArquivo, HashMap<String, String> parameters) throws PortalException{
		
		String codServicoArquivoXml; 
		
		// Called outside the try, so a missing definition file surfaces as its original exception
		// rather than being rewrapped.
		String docTypeDownload = globalFileProperty.getDocTypeDownload();
		
		codServicoArquivoXml = null;
		try {
			codServicoArquivoXml = "<?xml version=\"1.0\"  encoding=\"UTF-8\"?>";
			codServicoArquivoXml += "<!DOCTYPE download SYSTEM \"" + docTypeDownload + "\">";			
			codServicoArquivoXml += "<download>";
			codServicoArquivoXml += "<codServicoArquivo>";
			codServicoArquivoXml += XmlUtil.encodeXml(codServicoArquivo);
			codServicoArquivoXml += "</codServicoArquivo>";
			
			// Param elements follow HashMap iteration order, not insertion order. A null map
			// throws inside the try and is rethrown as UnexpectedException.
			Set<String> keys = parameters.keySet();
			for(String key: keys){
				String value = parameters.get(key);
				// Entries with a null value are left out entirely, producing no empty param
				// element.
				if(value != null){
					codServicoArquivoXml += "<param>";
					codServicoArquivoXml += "<key>";
					codServicoArquivoXml += XmlUtil.encodeXml(key);
					codServicoArquivoXml += "</key>";
					codServicoArquivoXml += "<value>";
					codServicoArquivoXml += XmlUtil.encodeXml(value);
					codServicoArquivoXml += "</value>";
					codServicoArquivoXml += "</param>";
				}
			}
			
			codServicoArquivoXml += "</download>";	
			
			// Criptografia
            Criptografia cr = new Criptografia(globalFileProperty.getKey());                       
            
            //Codificamos a string (string com formatação dtd) para ser passada
            // na url
			codServicoArquivoXml =  URLEncoder.encode(codServicoArquivoXml);
			
			
		} catch (Exception e) {
			// Wraps everything from the try, including PortalException from getKey, keeping the
			// cause.
			throw new UnexpectedException(e.getMessage(), e);
		}
		
		return codServicoArquivoXml;
	}
	
	/**
	 * Same output as the two-argument overload, except for the DOCTYPE identifier when the request
	 * carries the replacement cookie.
	 */
	public String getXMLEncriptDownload(String codServicoArquivo, HashMap<String, String> parameters, IServiceInterfaceRequest request) throws PortalException{
		
		String codServicoArquivoXml; 
		
		String docTypeDownload = globalFileProperty.getDocTypeDownload();
		
		// A missing cookie yields null, which does not equal "true", so the configured doctype is
		// kept.
		if("true".equals(CookieUtil.getCookie(request, AbstractUser.USER_WEB_SERVICE_URL_REPLACEMENT))) {
			docTypeDownload = WebServiceUtil.replaceWebServiceUrl(docTypeDownload);
		}
		
		codServicoArquivoXml = null;
		try {
			codServicoArquivoXml = "<?xml version=\"1.0\"  encoding=\"UTF-8\"?>";
			codServicoArquivoXml += "<!DOCTYPE download SYSTEM \"" + docTypeDownload + "\">";			
			codServicoArquivoXml += "<download>";
			codServicoArquivoXml += "<codServicoArquivo>";
			codServicoArquivoXml += XmlUtil.encodeXml(codServicoArquivo);
			codServicoArquivoXml += "</codServicoArquivo>";
			
			Set<String> keys = parameters.keySet();
			for(String key: keys){
				String value = parameters.get(key);
				if(value != null){
					codServicoArquivoXml += "<param>";
					codServicoArquivoXml += "<key>";
					codServicoArquivoXml += XmlUtil.encodeXml(key);
					codServicoArquivoXml += "</key>";
					codServicoArquivoXml += "<value>";
					codServicoArquivoXml += XmlUtil.encodeXml(value);
					codServicoArquivoXml += "</value>";
					codServicoArquivoXml += "</param>";
				}
			}
			
			codServicoArquivoXml += "</download>";	
			
			// Criptografia
            Criptografia cr = new Criptografia(globalFileProperty.getKey());                       
            
            //Codificamos a string (string com formatação dtd) para ser passada
            // na url
			codServicoArquivoXml =  URLEncoder.encode(codServicoArquivoXml);
			
			
		} catch (Exception e) {
			throw new UnexpectedException(e.getMessage(), e);
		}
		
		return codServicoArquivoXml;
	}

	/**
	 * Builds <upload> with the escaped code and file name, then appends params verbatim. This
	 * overload encodes with the single-argument URLEncoder.encode, which uses the platform default
	 * charset.
	 */
	public String getXMLEncriptUpload(String codServicoArquivoParameter, FileDataType.Data fileDataTypeData, String params) throws PortalException {
		// A local instance shadows the field, but both read the same static cache, so the values
		// match.
		GlobalFileProperty globalFileProperty = new GlobalFileProperty();
		
		String docTypeUpload = globalFileProperty.getDocTypeUpload(); 
		
		String codServicoArquivo = null;
		try {
			codServicoArquivo = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
			codServicoArquivo += "<!DOCTYPE upload SYSTEM \"" + docTypeUpload + "\">";
			codServicoArquivo += "<upload>";
			codServicoArquivo += "<codServicoArquivo>";
			codServicoArquivo += XmlUtil.encodeXml(codServicoArquivoParameter);
			codServicoArquivo += "</codServicoArquivo>";
			codServicoArquivo += "<fileName>";
			// The file name first has its characters substituted by replaceSpecialsChars and is
			// then XML-escaped. A null name throws and is wrapped by the catch.
			codServicoArquivo += XmlUtil.encodeXml(replaceSpecialsChars(fileDataTypeData.getName()));
			codServicoArquivo += "</fileName>";
			// params is inserted without escaping, so it must already be a well-formed XML
			// fragment. A null params is not equal to "", so the text "null" would be appended.
			if(!"".equals(params)){
				codServicoArquivo += params;
			}
			codServicoArquivo += "</upload>";

			// Criptografia
            Criptografia cr = new Criptografia(globalFileProperty.getKey());                       
            
            //Codificamos a string (string com formatação dtd) para ser passada
            // na url
            codServicoArquivo =  URLEncoder.encode(codServicoArquivo);
		} catch (Exception e) {

			throw new UnexpectedException(e.getMessage(), e);
		}

		return codServicoArquivo;
	}
	
	/**
	 * Same document as the three-argument overload. The replacement cookie is read from the proxy
	 * request's cookies, and the result is encoded explicitly as UTF-8.
	 */
	public String getXMLEncriptUpload(String codServicoArquivoParameter, FileDataType.Data fileDataTypeData, String params, ProxyRequest proxyRequest) throws PortalException {
		
		String docTypeUpload = globalFileProperty.getDocTypeUpload(); 
		
		// Only the exact value "true" triggers the replacement; any other value or a missing
		// cookie keeps the configured doctype.
		if("true".equals(WebServiceUtil.getCookie(proxyRequest.getCookies(), AbstractUser.USER_WEB_SERVICE_URL_REPLACEMENT))) {
			docTypeUpload = WebServiceUtil.replaceWebServiceUrl(docTypeUpload);
		}
		
		String codServicoArquivo = null;
		try {
			codServicoArquivo = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
			codServicoArquivo += "<!DOCTYPE upload SYSTEM \"" + docTypeUpload + "\">";
			codServicoArquivo += "<upload>";
			codServicoArquivo += "<codServicoArquivo>";
			codServicoArquivo += XmlUtil.encodeXml(codServicoArquivoParameter);
			codServicoArquivo += "</codServicoArquivo>";
			codServicoArquivo += "<fileName>";
			codServicoArquivo += XmlUtil.encodeXml(replaceSpecialsChars(fileDataTypeData.getName()));
			codServicoArquivo += "</fileName>";
			if(!"".equals(params)){
				codServicoArquivo += params;
			}
			codServicoArquivo += "</upload>";

			// Criptografia
            Criptografia cr = new Criptografia(globalFileProperty.getKey());                       
            
            //Codificamos a string (string com formatação dtd) para ser passada
            // na url
            codServicoArquivo =  URLEncoder.encode(codServicoArquivo, "UTF-8");
		} catch (Exception e) {

			throw new UnexpectedException(e.getMessage(), e);
		}

		return codServicoArquivo;
	}

	/**
	 * 
	 * Faz um replace em caracteres especiais
	 * 
	 * @param str
	 * @return
	 */
	private static String replaceSpecialsChars(final String str) {
		// Spaces become underscores first, so "meu arquivo.pdf" becomes "meu_arquivo.pdf". A null
		// argument throws NullPointerException on the first replaceAll.
		String result = str;

		result = result.replaceAll(" ", "_");

		// Each replaceAll treats its first argument as a regular expression and substitutes every
		// match with the plain letter given.
		result = result.replaceAll("ï¿½", "a").replaceAll("ï¿½", "A");
		result = result.replaceAll("ï¿½", "a").replaceAll("ï¿½", "A");
		result = result.replaceAll("ï¿½", "a").replaceAll("ï¿½", "A");
		result = result.replaceAll("ï¿½", "a").replaceAll("ï¿½", "A");
		result = result.replaceAll("ï¿½", "a").replaceAll("ï¿½", "A");

		result = result.replaceAll("ï¿½", "e").replaceAll("ï¿½", "E");
		result = result.replaceAll("ï¿½", "e").replaceAll("ï¿½", "E");
		result = result.replaceAll("ï¿½", "e").replaceAll("ï¿½", "E");
		result = result.replaceAll("ï¿½", "e").replaceAll("ï¿½", "E");

		result = result.replaceAll("ï¿½", "i").replaceAll("ï¿½", "I");
		result = result.replaceAll("ï¿½", "i").replaceAll("ï¿½", "I");
		result = result.replaceAll("ï¿½", "i").replaceAll("ï¿½", "I");

		result = result.replaceAll("ï¿½", "o").replaceAll("ï¿½", "O");
		result = result.replaceAll("ï¿½", "o").replaceAll("ï¿½", "O");
		result = result.replaceAll("ï¿½", "o").replaceAll("ï¿½", "O");
		result = result.replaceAll("ï¿½", "o").replaceAll("ï¿½", "O");
		result = result.replaceAll("ï¿½", "o").replaceAll("ï¿½", "O");

		result = result.replaceAll("ï¿½", "u").replaceAll("ï¿½", "U");
		result = result.replaceAll("ï¿½", "u").replaceAll("ï¿½", "U");
		result = result.replaceAll("ï¿½", "u").replaceAll("ï¿½", "U");

		result = result.replaceAll("ï¿½", "c").replaceAll("ï¿½", "C");
		result = result.replaceAll("ï¿½", "n").replaceAll("ï¿½", "N");

		// These calls delete their matches rather than substituting a letter.
		result = result.replaceAll("ï¿½", "");
		result = result.replaceAll("ï¿½", "");
		result = result.replaceAll("ï¿½", "");
		result = result.replaceAll("ï¿½", "");
		result = result.replaceAll("`", "");
		// The caret is escaped because on its own it is a regex anchor that would match the start
		// of the string and remove nothing.
		result = result.replaceAll("\\^", "");
		result = result.replaceAll("~", "");
		result = result.replaceAll("ï¿½", "");

		return result;
	}
}
