/* Stand-in for the portal server (not here): named values, in the order they were set. */
package lumis.util.parameter;

import java.util.LinkedHashMap;
import java.util.Map;

public class Parameters implements IParameters {
	private final Map<String, Object> values = new LinkedHashMap<String, Object>();

	public void setParameter(String name, Object value) {
		values.put(name, value);
	}

	@SuppressWarnings("unchecked")
	public <T> T getParameter(String name) {
		return (T) values.get(name);
	}

	public Map<String, Object> getParameters() {
		return values;
	}
}
