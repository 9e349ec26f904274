/*
 * Forwards selected request cookies to the SOAP call under different names. Each entry of the
 * "cookies" array is an object with clientName and serverName. A request cookie named clientName
 * has its value URL-decoded as UTF-8 and is appended to mimeHeaders as "serverName=value". The
 * base constructor's JSON parsing calls the checkForCookies override, so this work runs before the
 * subclass constructor body.
 */
package evtavia.middleware.soapjson;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lumis.portal.PortalException;
import lumis.util.log.ILogger;
import lumis.util.log.LoggerFactory;

import org.json.JSONArray;
import org.json.JSONObject;

import evtavia.util.SoapJsonException;

public class SoapJsonControllerPPA extends SoapJsonController {

	public static final String MMHEADERS = "mimeHeaders";
	public static final ILogger LOGGER = LoggerFactory
			.getServiceLogger("evtavia.soapjson");

	public SoapJsonControllerPPA(HttpServletRequest request,
			HttpServletResponse response) throws PortalException,
			SoapJsonException {
		super(request, response);
	}

	/**
	 * Runs inside the superclass constructor, so it can rely only on static members of this class,
	 * such as MMHEADERS and LOGGER.
	 */
	@Override
	protected void checkForCookies(JSONObject jsonObject) {
		// Adiciona os cookies
		if (jsonObject.has(PARAM_COOKIES)) {
			JSONArray cookiesNames = (JSONArray) jsonObject.get(PARAM_COOKIES);
			JSONArray mimeHeaders = null;
			Cookie[] cookies = null;

			// Monta um array dos cookies
			for (int i = 0; i < cookiesNames.length(); i++) {
				// Request cookies are read at most once, and only when the "cookies" array is
				// non-empty.
				if (cookies == null) {
					cookies = this.request.getCookies();
				}

				mimeHeaders = setCookiePPA(jsonObject, cookiesNames,
						mimeHeaders, cookies, i);
			}

			if (mimeHeaders != null) {
				// Anexa ao json original
				jsonObject.remove(MMHEADERS);
				jsonObject.put(MMHEADERS, mimeHeaders);
			}
		}
	}

	private JSONArray setCookiePPA(JSONObject jsonObject,
			JSONArray cookiesNames, JSONArray currentMimeHeaders,
			Cookie[] cookies, int i) {

		// Entries must be JSONObjects here, not plain strings as in the base class; a string entry
		// fails this cast.
		JSONObject cookieName = (JSONObject) cookiesNames.get(i);
		JSONArray mimeHeaders = currentMimeHeaders;

		// Requisição sem cookies
		if (cookies == null) {
			return mimeHeaders;
		}

		for (Cookie cookie : cookies) {
			// Example: entry {"clientName":"a","serverName":"b"} with request cookie a=x%20y
			// yields header "b=x y".
			if (cookie.getName().equals(cookieName.get("clientName"))) {
				// Inicia mimeHeaders caso nao esteja inicializado
				mimeHeaders = this.initMimeHeaders(jsonObject, mimeHeaders);

				// Adiciona ao mimeHeaders
				mimeHeaders.put(new JSONObject().put("Cookie",
						cookieName.get("serverName") + "="
								+ decodePPA(cookie.getValue(), "UTF-8")));

				// Only the first request cookie with a matching name is forwarded.
				break;
			}
		}

		return mimeHeaders;
	}

	private JSONArray initMimeHeaders(JSONObject jsonObject,
			JSONArray currentMimeHeaders) {

		JSONArray mimeHeaders = currentMimeHeaders;

		if (mimeHeaders == null) {
			// Pega mimeheaders
			if (jsonObject.has(MMHEADERS)) {
				// Encontrou -> usa o que ja vem
				mimeHeaders = (JSONArray) jsonObject.get(MMHEADERS);
			} else {
				// Nao encontrou -> cria um novo
				mimeHeaders = new JSONArray();
			}
		}
		return mimeHeaders;
	}

	/**
	 * URLDecoder also turns '+' into a space; an unsupported charset is logged and gives null.
	 */
	public String decodePPA(String cookie, String charset){

		String decodedCookie = null;

		try {
			decodedCookie = URLDecoder.decode(cookie, charset);
		} catch (UnsupportedEncodingException e) {
			LOGGER.error("Erro no decode", e);
		}

		return decodedCookie;
	}

}
