/* Stand-in for the portal server (not here): converts a value to the type asked, reading and
 * writing dates and numbers with the locale and pattern given. */
package lumis.util.converter;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Locale;

public class ConvertUtil {
	public static Object convert(Class<?> type, Object value, Locale locale, String pattern) {
		if (value == null || type.isInstance(value) && type != String.class)
			return value;
		if (Date.class.isAssignableFrom(type) || value instanceof Date)
			return new DateTimeConverter().convert(type, value, locale, pattern);
		String text = value.toString().trim();
		if (type == String.class)
			return value.toString();
		if (text.isEmpty())
			return null;
		if (type == Integer.class || type == int.class)
			return Integer.valueOf(text);
		if (type == Long.class || type == long.class)
			return Long.valueOf(text);
		if (type == Double.class || type == double.class)
			return Double.valueOf(text);
		if (type == BigDecimal.class)
			return new BigDecimal(text);
		if (type == Boolean.class || type == boolean.class)
			return Boolean.valueOf(text) || "1".equals(text);
		throw new IllegalArgumentException("cannot convert to " + type.getName());
	}
}
