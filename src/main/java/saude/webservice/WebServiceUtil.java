/*
 * Static helpers for web-service calls: rewriting a service URL through literal text replacements
 * loaded from a replacement definition, and reading a URL-decoded cookie value from a
 * name-to-cookie map.
 */
package saude.webservice;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.Cookie;

import lumis.util.log.ILogger;
import lumis.util.log.LoggerFactory;

import evtavia.webservice.adapter.definition.GlobalWebServiceAdapterDefinition;

public abstract class WebServiceUtil {

	protected static ILogger logger = LoggerFactory.getServiceLogger("evtavia.webservice");

	public static String replaceWebServiceUrl(String originalUrl) {

		// Obtém todas as definições de serviço de webservice de replacement
		GlobalWebServiceAdapterDefinition replacementWebServiceAdapterDefinition;
		// The definition is built again on every call, so edits to the replacement file are seen
		// by the next call.
		replacementWebServiceAdapterDefinition = new GlobalWebServiceAdapterDefinition("saude/sas.webservicedefinition.replacement.xml");

		// Seta a url original
		String newUrl = originalUrl;

		if(logger.isDebugEnabled())
			logger.debug("originalUrl: " + originalUrl);

		// Executa as substituições
		Map<String, String> properties = replacementWebServiceAdapterDefinition
				.getProperties();
		Set entries = properties.entrySet();
		Iterator it = entries.iterator();

		while (it.hasNext()) {

			Map.Entry<String, String> entry = (Map.Entry<String, String>) it
					.next();

			newUrl = newUrl.replace(entry.getKey(), entry.getValue());

			logger.debug("entry.getKey(): " + entry.getKey());
			logger.debug("entry.getValue(): " + entry.getValue());
			logger.debug("newUrl: " + newUrl);
		}

		// An empty result falls back to the original URL.
		if ("".equals(newUrl) || newUrl == null) {
			newUrl = originalUrl;
		}

		if(logger.isDebugEnabled())
			logger.debug("finalUrl: " + newUrl);

		return newUrl;
	}

	/**
	 * Retorna o conteúdo de um cookie
	 *
	 * @param cookiesMap
	 * @param name
	 * @return String Conteúdo do cookie informado
	 */
	public static String getCookie(Map<String, Cookie> cookiesMap, String name) {
		String cookieValue = null;

		// The result stays null when the map is null, the name is absent, or the stored cookie's
		// own name differs from its key.
		if (cookiesMap != null && cookiesMap.containsKey(name)) {
			Cookie cookie = cookiesMap.get(name);
			if (cookie.getName().equals(name)) {
				try {
					// The value is decoded as UTF-8, so "a%20b" or "a+b" becomes "a b".
					cookieValue = URLDecoder.decode(cookie.getValue(),
							"UTF-8");
				} catch (UnsupportedEncodingException e) {
					// Every Java platform must support UTF-8, so this catch only satisfies the
					// checked exception.
					throw new RuntimeException(e);
				}
			}
		}

		return cookieValue;
	}
}
