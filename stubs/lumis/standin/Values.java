/* Stand-in for the portal server (not here): turns a stored or submitted value into the type a
 * caller asks for; a submitted date is yyyy-MM-dd, as a date field sends it, or dd/MM/yyyy, the
 * portal's (pt-BR) form of a date given as text; a number with a decimal comma is read in that form
 * too ("1.234,5" is 1234.5). */
package lumis.standin;

public class Values {
	@SuppressWarnings("unchecked")
	public static <T> T convert(Object value, Class<T> type) {
		if (value instanceof String[] && !type.isArray())
			value = ((String[]) value).length == 0 ? null : ((String[]) value)[0];
		if (value == null || type.isInstance(value))
			return (T) value;
		if (type == lumis.doui.source.field.type.DateDataType.Data.class && value instanceof java.util.Date)
			return (T) new lumis.doui.source.field.type.DateDataType.Data(((java.util.Date) value).getTime());
		String text = value.toString();
		if (type == String.class)
			return (T) text;
		if (type == String[].class)
			return (T) new String[] { text };
		if (text.isEmpty())
			return null;
		if (type == Integer.class)
			return (T) Integer.valueOf(text);
		if (type == Long.class)
			return (T) Long.valueOf(text);
		if (type == Double.class)
			return (T) Double.valueOf(text.contains(",") ? text.replace(".", "").replace(',', '.') : text);
		if (type == Boolean.class)
			return (T) Boolean.valueOf(text);
		if (type == java.util.Date.class)
			try {
				return (T) new java.text.SimpleDateFormat(text.matches("\\d\\d/\\d\\d/\\d{4}") ? "dd/MM/yyyy" : "yyyy-MM-dd").parse(text);
			} catch (java.text.ParseException e) {
				throw new IllegalArgumentException("not a date (yyyy-MM-dd): " + text, e);
			}
		throw new IllegalArgumentException("cannot convert " + text + " to " + type.getName());
	}
}
