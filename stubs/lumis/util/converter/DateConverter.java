/* Stand-in for the portal server (not here): converts between dates and text in the locale's short
 * date form (dd/MM/yyyy for pt-BR), or a pattern's. */
package lumis.util.converter;

import java.text.DateFormat;
import java.util.Locale;

public class DateConverter extends DateTimeConverter {
	@Override
	protected DateFormat createDateFormat(Locale locale, String pattern) {
		if (pattern == null) {
			DateFormat format = DateFormat.getDateInstance(DateFormat.SHORT, locale);
			format.setLenient(false);
			return format;
		}
		return super.createDateFormat(locale, pattern);
	}

	public Object convert(Class<?> type, Object value, Locale locale) {
		return convert(type, value, locale, null);
	}
}
