package evtavia.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * String conversion helpers.
 */
public class StringUtil {

	/**
	 * Parses value with the SimpleDateFormat pattern, e.g. ("25/12/2020", "dd/MM/yyyy"). Returns
	 * null when value is null or does not match the pattern.
	 */
	public static Date getAsDate(String value, String pattern) {
		if (value == null) {
			return null;
		}
		SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
		dateFormat.setLenient(false);
		try {
			return dateFormat.parse(value);
		} catch (ParseException e) {
			return null;
		}
	}
}
