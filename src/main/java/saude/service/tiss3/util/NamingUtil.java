package saude.service.tiss3.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Converts between CamelCase class names and lower-case dash-separated names.
 */
public abstract class NamingUtil {
	
	public static String convertToLowerCaseWithDashes(String classname) {
		// Inside a character class \b is a backspace, so the first pattern dashes any capital that
		// follows another character; the second removes the dash before single-letter segments.
		return classname != null ? classname.replaceAll("([^\b])([A-Z])", "$1-$2").toLowerCase().replaceAll("(-)([\\w])(-)", "$1$2") : "";
	}
	
	public static String convertToCamelCase(String classname, boolean firstUpper) {
		StringBuffer sb = new StringBuffer();
		// Only segments with two or more characters after a dash are rewritten; the text after the
		// last match is appended as it is.
		Matcher m = Pattern.compile("(-)([^-])([^-]+)", Pattern.CASE_INSENSITIVE).matcher(classname);
		while (m.find()) {
			m.appendReplacement(sb, m.group(2).toUpperCase()+m.group(3).toLowerCase());
		}
		m.appendTail(sb);
		if (firstUpper) {
		  // Capitalizes only the first character of the already camel-cased text.
		  m = Pattern.compile("(\\b.)(.*)", Pattern.CASE_INSENSITIVE).matcher(sb);
		  sb = new StringBuffer();
			while (m.find()) {
				m.appendReplacement(sb, m.group(1).toUpperCase() + m.group(2));
			}
		}
		return sb.toString();
	}

}
