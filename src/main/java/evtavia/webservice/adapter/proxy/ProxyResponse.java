/*
 * Holds the result of one proxied call: status code, response headers, the request URL and the
 * body text, plus a DOM parsed from that text when possible. setText can first rewrite the text by
 * decoding it and removing XML declarations, CDATA wrappers and some namespace prefixes, then
 * tries to parse it. getCookie pulls a named cookie out of the Set-Cookie header values.
 */
package evtavia.webservice.adapter.proxy;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.servlet.http.Cookie;

import lumis.util.log.ILogger;
import lumis.util.log.LoggerFactory;

import org.w3c.dom.Document;

import evtavia.util.XmlUtil;

public class ProxyResponse {
	
	private static ILogger logger = LoggerFactory.getServiceLogger("evtavia.webservice");
	
	private String text;
	private Document document;
	private int code;
	private final Map<String, List<String>> headers = new HashMap<String,List<String>>();
	private String requestUrl;
	
	/**
	 * Matches either an optional CDATA opener followed by an XML declaration, or a "]]>" that
	 * directly follows </ServiceReturn>. Each match is deleted.
	 */
	private static Pattern replaceXmlPattern = Pattern.compile(
			"(<!\\[CDATA\\[)?(<\\?xml version=\"1.0\"[^\\?]*\\?>)|(?<=</ServiceReturn>)\\]\\]>", 
			Pattern.CANON_EQ);
	/**
	 * Each of these three patterns matches a name ending in ':' (or ':' plus name plus '=') only
	 * when the character just before the colon or '=' falls outside the bracketed set.
	 */
	private static Pattern replaceXmlPatternNS_1 = Pattern.compile("<\\w+[^'soapenv']:", Pattern.CANON_EQ);
	private static Pattern replaceXmlPatternNS_2 = Pattern.compile("</\\w+[^'soapenv']:", Pattern.CANON_EQ);
	private static Pattern replaceXmlPatternNS_3 = Pattern.compile(":\\w+[^'soapenc'|'soapenv'|'xsd'|'xsi']=", Pattern.CANON_EQ);

	public String getText() {
		return text;
	}
	public void setText(String text) {
		// The one-argument form always cleans the text.
		setText(text, true);
	}
	public void setText(String text, boolean cleanXml) {
		if(cleanXml){
			text = XmlUtil.decodeXml(text);
			if(logger.isDebugEnabled()){logger.debug("Response Text1:" + text);}
			text = replaceXmlPattern.matcher(text).replaceAll("");
			// Turns a matching start-tag prefix into a bare '<'. End tags and ':name=' parts are
			// handled next in the same way, so for example xmlns:ns1= becomes xmlns=.
			text = replaceXmlPatternNS_1.matcher(text).replaceAll("<");
			text = replaceXmlPatternNS_2.matcher(text).replaceAll("</");
			text = replaceXmlPatternNS_3.matcher(text).replaceAll("=");
			if(logger.isDebugEnabled()){logger.debug("Response Text2:" + text);}
		}
		this.text = text;
		// The old document is dropped before parsing, so a failed parse leaves null rather than
		// the previous DOM.
		this.document = null;
		try{
			// Empty text is kept without parsing. Null text with cleanXml false throws a
			// NullPointerException here, which the RuntimeException catch also logs.
			if(text.length() > 0){
				this.document =  XmlUtil.getDocument(text);
			}
		}catch(RuntimeException e){
			logger.debug("Setting text that could not be parsed as XML:" + text, e);
		}
	}
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public Map<String, List<String>> getHeaders() {
		return headers;
	}
	public Document getDocument() {
		return document;
	}
	/**
	 * Looks up "Set-Cookie" by exact key and returns the first entry whose name matches, or null
	 * if none does.
	 */
	public Cookie getCookie(String cookieName){
		Cookie cookie = null;
		String name, value;
		List<String> values = headers.get("Set-Cookie");
		if(values != null){
			for(String nameValuePair : values){
				name = nameValuePair.substring(0, nameValuePair.indexOf('='));
				value = nameValuePair.substring(nameValuePair.indexOf('=')+1);
				if(cookieName.equals(name)){
					int posSemiColon = value.indexOf(';');
					// The value ends at the first ';', so "JSESSIONID=abc; Path=/" yields the
					// cookie JSESSIONID with value abc.
					String cookieValue = posSemiColon >= 0 ? value.substring(0, posSemiColon)
														   : value;
					return new Cookie(cookieName, cookieValue);
				}
			}
		}
		return cookie;
	}
	public String getRequestUrl() {
		return requestUrl;
	}
	public void setRequestUrl(String requestUrl) {
		this.requestUrl = requestUrl;
	}
}
