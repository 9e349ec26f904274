/* Stand-in for the portal server (not here): converts between dates and text. The pattern
 * "ISO8601" is yyyy-MM-dd'T'HH:mm:ss; none is the locale's short date and time. */
package lumis.util.converter;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTimeConverter {
	protected DateFormat createDateFormat(Locale locale, String pattern) {
		if (pattern == null)
			return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, locale);
		return new SimpleDateFormat("ISO8601".equals(pattern) ? "yyyy-MM-dd'T'HH:mm:ss" : pattern, locale);
	}

	public Object convert(Class<?> type, Object value, Locale locale, String pattern) {
		if (value == null)
			return null;
		if (type == String.class)
			return value instanceof Date ? createDateFormat(locale, pattern).format((Date) value) : value.toString();
		if (value instanceof Date)
			return value;
		try {
			return createDateFormat(locale, pattern).parse(value.toString().trim());
		} catch (ParseException e) {
			throw new IllegalArgumentException("not a date: " + value, e);
		}
	}
}
