package evtavia.webservice.adapter.cookie;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.servlet.http.Cookie;

import evtavia.util.CookieUtil;
import evtavia.webservice.adapter.definition.ClientCookieDefinition;
import evtavia.webservice.adapter.definition.CookieCollectionDefinition;
import evtavia.webservice.adapter.definition.ServerCookieDefinition;
import evtavia.webservice.adapter.definition.WebServiceAdapterDefinition;
import evtavia.webservice.adapter.proxy.ProxyResponse;

/**
 * Decides, from a definition's cookies element, which cookies go to the web service (client
 * cookies from the browser, server cookies from the session cache) and which come back from it
 * (updatable client cookies to the browser, server cookies into the cache).
 */
public class CookieManager {

	private final CookieCollectionDefinition cookieCollection;

	/**
	 * The browser's cookies, by name.
	 */
	private final Map<String, Cookie> clientCookiesByName;

	/**
	 * Server cookies kept between calls, by cache id (see getCacheId). Holds the entries of every
	 * definition that shares the cache, not only this one's.
	 */
	private final Map<String, Cookie> cookieCache = new TreeMap<String, Cookie>();

	private final List<Cookie> clientCookiesToReturn = new ArrayList<Cookie>();

	/**
	 * @param clientCookies the cookies of the client request.
	 * @param serializedCache the cache as given by serializeCookieCache, or null for an empty one.
	 */
	public CookieManager(Iterable<Cookie> clientCookies, String serializedCache, WebServiceAdapterDefinition webServiceAdapterDefinition) {
		this.cookieCollection = webServiceAdapterDefinition.getCookieCollection();
		this.clientCookiesByName = CookieUtil.toMap(clientCookies);
		deserializeCookieCache(serializedCache);
	}

	/**
	 * The client cookies of the definition that the browser sent, renamed to their server names,
	 * plus the cached server cookies of the definition. A client cookie is added last, so it
	 * replaces a cached cookie of the same name in the request.
	 */
	public Collection<Cookie> getCookiesForWebServiceRequest() {
		List<Cookie> cookies = new ArrayList<Cookie>();
		for (ServerCookieDefinition serverCookieDefinition : cookieCollection.getServerCookies()) {
			Cookie cachedCookie = cookieCache.get(getCacheId(serverCookieDefinition));
			if (cachedCookie != null) {
				cookies.add(new Cookie(serverCookieDefinition.getName(), cachedCookie.getValue()));
			}
		}
		for (ClientCookieDefinition clientCookieDefinition : cookieCollection.getClientCookies()) {
			Cookie clientCookie = clientCookiesByName.get(clientCookieDefinition.getClientName());
			if (clientCookie != null) {
				cookies.add(new Cookie(clientCookieDefinition.getServerName(), clientCookie.getValue()));
			}
		}
		return cookies;
	}

	/**
	 * Reads the cookies the web service set: an updatable client cookie whose value differs from
	 * the browser's is queued for getClientCookiesToReturn, under its client name and path; a
	 * server cookie is stored in the cache.
	 *
	 * @return true when the cache changed and must be stored again.
	 */
	public boolean processCookiesFromWebServiceResponse(ProxyResponse proxyResponse) {
		for (ClientCookieDefinition clientCookieDefinition : cookieCollection.getUpdatableClientCookies()) {
			Cookie serverCookie = proxyResponse.getCookie(clientCookieDefinition.getServerName());
			if (serverCookie == null) {
				continue;
			}
			Cookie currentClientCookie = clientCookiesByName.get(clientCookieDefinition.getClientName());
			if (currentClientCookie != null && serverCookie.getValue().equals(currentClientCookie.getValue())) {
				continue;
			}
			Cookie clientCookie = new Cookie(clientCookieDefinition.getClientName(), serverCookie.getValue());
			CookieUtil.copyExceptNameAndValue(serverCookie, clientCookie);
			clientCookie.setPath(clientCookieDefinition.getPath());
			clientCookiesToReturn.add(clientCookie);
		}

		boolean cacheChanged = false;
		for (ServerCookieDefinition serverCookieDefinition : cookieCollection.getServerCookies()) {
			Cookie serverCookie = proxyResponse.getCookie(serverCookieDefinition.getName());
			if (serverCookie == null) {
				continue;
			}
			String cacheId = getCacheId(serverCookieDefinition);
			if (!CookieUtil.equals(serverCookie, cookieCache.get(cacheId))) {
				cookieCache.put(cacheId, serverCookie);
				cacheChanged = true;
			}
		}
		return cacheChanged;
	}

	/**
	 * The cache as text: one line per cookie, "key/name=value", each part URL-encoded (UTF-8).
	 */
	public String serializeCookieCache() {
		StringBuilder serializedCache = new StringBuilder();
		for (Map.Entry<String, Cookie> entry : cookieCache.entrySet()) {
			serializedCache.append(entry.getKey()).append('=').append(encode(entry.getValue().getValue())).append('\n');
		}
		return serializedCache.toString();
	}

	/**
	 * The client cookies to set on the browser; empty until processCookiesFromWebServiceResponse
	 * finds updated ones.
	 */
	public Iterable<Cookie> getClientCookiesToReturn() {
		return clientCookiesToReturn;
	}

	/**
	 * Lines that do not have the "key/name=value" form are skipped.
	 */
	private void deserializeCookieCache(String serializedCache) {
		if (serializedCache == null) {
			return;
		}
		for (String line : serializedCache.split("\n")) {
			int posSlash = line.indexOf('/');
			int posEquals = line.indexOf('=');
			if (posSlash < 0 || posEquals < posSlash) {
				continue;
			}
			String cacheId = line.substring(0, posEquals);
			String name = decode(line.substring(posSlash + 1, posEquals));
			String value = decode(line.substring(posEquals + 1));
			cookieCache.put(cacheId, new Cookie(name, value));
		}
	}

	/**
	 * Server cookies are cached per key and name, so definitions with different keys keep
	 * separate cookies of the same name.
	 */
	private static String getCacheId(ServerCookieDefinition serverCookieDefinition) {
		return encode(serverCookieDefinition.getKey()) + "/" + encode(serverCookieDefinition.getName());
	}

	private static String encode(String text) {
		return URLEncoder.encode(text == null ? "" : text, StandardCharsets.UTF_8);
	}

	private static String decode(String text) {
		return URLDecoder.decode(text, StandardCharsets.UTF_8);
	}
}
