package evtavia.util;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ELUtil {
	public static String applyProperties(String s, Map<String,String> properties) {
		// The non-greedy match makes "${a}${b}" give two placeholders rather than one spanning
		// both.
		Pattern p = Pattern.compile("\\$\\{.*?\\}");
		Matcher m = p.matcher(s);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String match = m.group();
			// Strips "${" and "}", e.g. "${user}" gives "user".
			String propertyName = match.substring(2, match.length() - 1);
			if (properties.containsKey(propertyName)) {
				// if the map has the property name, use the map value (default null)
				match = properties.get(propertyName);
				// A key that is present with a null value becomes an empty string, which differs
				// from a missing key.
				if (match == null) {
					match = "";
				}
				// Quoting keeps "$" or "\" in values from being read as group references.
				match = Matcher.quoteReplacement(match);
			}
			else {
				// if the map do not has the property name, do not alter the 
				// property name
				match = "$0";
			}
			m.appendReplacement(sb, match);
		}
		m.appendTail(sb);
        return sb.toString();
	}
	
	
	
	/**
	 * Processes property functions in a string, using a {@link IELFunction}
	 * to process the function contents. Property functions follow this syntax 
	 * <code>${<i>functionName</i>(<i>args...</i>)}</code>.
	 * For each function detected, this method will delegate the function
	 * processing to function.
	 */
	public static String applyPropertyFunction(String s, String functionName, int arguments, IELFunction function) {
		if (s == null) {
			return null;
		}
		// functionName is placed into the regex unquoted, so any regex metacharacters in it take
		// effect.
		Pattern p = Pattern.compile("\\$\\{" + functionName + "\\(.*?\\)\\}");
		Matcher m = p.matcher(s);
		StringBuffer sb = new StringBuffer();
		// process each property function in the string
		while (m.find()) {
			String match = m.group();
			// extract function arguments
			String rawArgument = match.substring(3 + functionName.length(), 
					match.length() - 2);
			// delegate the function processing to function
			match = function.execute(splitArguments(arguments, rawArgument));
			if (match == null) {
				match = "";
			}
			// replace the parsed property function by function results
			m.appendReplacement(sb, Matcher.quoteReplacement(match));
		}
		// after all replacements, append parts of the string left behind
		m.appendTail(sb);
		return sb.toString();
	}
	
	/**
	 * Always returns exactly `arguments` slots, and missing ones stay null. With 2 slots, "a,b,c"
	 * gives ["a","b,c"], ",x" gives [null,"x"], and "a" gives ["a",null].
	 */
	public static String[] splitArguments(int arguments, String argumentList) {
		String[] args = new String[arguments];
		for (int i = 0; i < arguments; i++) {
			// The last slot takes the remainder unsplit, commas included.
			if (i == arguments - 1) {
				// the last argument (i==arguments-1) is everything left on the argument list
				args[i] = argumentList;
			}
			else {
				if (argumentList == null) {
					// no more arguments
					args[i] = null;
				} else {
					// extract the function argument
					int pos = argumentList.indexOf(',');
					if (pos < 0) {
						args[i] = argumentList;
						argumentList = null;
					}
					else if (pos == 0) {
						args[i] = null;
						argumentList = argumentList.substring(1);
					}
					else {
						args[i] = argumentList.substring(0,pos);
						argumentList = argumentList.substring(pos+1);
					}
					// check if the argument is empty
					if (argumentList != null && argumentList.length() == 0) {
						argumentList = null;
					}
				}
			}
		}
		return args;
	}
}
