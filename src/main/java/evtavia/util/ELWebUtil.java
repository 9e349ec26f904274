/*
 * Replaces each ${name} placeholder in a string with the string form of the HTTP session attribute
 * of that name, or with nothing when the attribute is absent. A null input string returns null.
 */
package evtavia.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpSession;

public class ELWebUtil extends ELUtil {
	public static String applyHttpSessionAttributes(String s, HttpSession session) {
		if (s == null) return null;
		Pattern p = Pattern.compile("\\$\\{.*?\\}");
		Matcher m = p.matcher(s);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String match = m.group();
			String sessionAttribute = match.substring(2, match.length() - 1);
			if (session.getAttribute(sessionAttribute) != null) {
				// quoteReplacement keeps any $ or \ in the attribute value literal in the output
				// instead of being read as group references.
				match = Matcher.quoteReplacement(String.valueOf(session.getAttribute(sessionAttribute)));
			}
			else {
				// if the session does not have the attribute, replace the property name by ''
				match = "";
			}
			m.appendReplacement(sb, match);
		}
		m.appendTail(sb);
        return sb.toString();
	}
}
