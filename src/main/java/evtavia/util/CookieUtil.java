package evtavia.util;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.Cookie;

public class CookieUtil {
	
	/**
	 * Two nulls count as equal, and one null never equals a cookie. Otherwise name, secure flag,
	 * comment, domain, max age, path, value and version must all match.
	 */
	public static boolean equals(final Cookie cookie1, final Cookie cookie2) {
		if (cookie1 == null) {
			return (cookie2 == null);
		}
		else if (cookie2 == null) {
			return false;
		}
		// For a cookie to be considered equal, all cookie properties must be
		// equal
		boolean equals = true;
		// Each string property is compared null-safely, so two null values match.
		equals &= (cookie1.getName() == null ? cookie2.getName() == null
				: cookie1.getName().equals(cookie2.getName()));
		equals &= cookie1.getSecure() == cookie2.getSecure();
		equals &= (cookie1.getComment() == null ? cookie2.getComment() == null
				: cookie1.getComment().equals(cookie2.getComment()));
		equals &= (cookie1.getDomain() == null ? cookie2.getDomain() == null
				: cookie1.getDomain().equals(cookie2.getDomain()));
		equals &= cookie1.getMaxAge() == cookie2.getMaxAge();
		equals &= (cookie1.getPath() == null ? cookie2.getPath() == null
				: cookie1.getPath().equals(cookie2.getPath()));
		equals &= (cookie1.getValue() == null ? cookie2.getValue() == null
				: cookie1.getValue().equals(cookie2.getValue()));
		equals &= cookie1.getVersion() == cookie2.getVersion();
		return equals;
	}
	
	/**
	 * Gerenates a map with the given cookies, where the key is the cookie's
	 * name, and the value is the cookie itself.
	 */
	public static Map<String, Cookie> toMap(final Iterable<Cookie> cookies) {
		// Cookies with the same name overwrite each other, and the last one in iteration order
		// wins.
		Map<String,Cookie> map = new HashMap<String, Cookie>();
		for (Cookie cookie : cookies) {
			map.put(cookie.getName(), cookie);
		}
		return map;
	}

	/**
	 * Copies all cookies atributes from sourceCookie to targetCookie except for
	 * the cookie name and value.
	 */
	public static void copyExceptNameAndValue(final Cookie sourceCookie,
			final Cookie targetCookie) {
		// Name and value are left out because a Cookie's name cannot be changed after
		// construction.
		targetCookie.setComment(sourceCookie.getComment());
		try {
			// setting the domain may throw a NullPointerException
			targetCookie.setDomain(sourceCookie.getDomain());
		}
		catch (NullPointerException npe) {
			// ignore this exception
		}
		// The remaining attributes are copied even when the domain could not be set.
		targetCookie.setMaxAge(sourceCookie.getMaxAge());
		targetCookie.setPath(sourceCookie.getPath());
		targetCookie.setSecure(sourceCookie.getSecure());
		targetCookie.setVersion(sourceCookie.getVersion());
	}
}
