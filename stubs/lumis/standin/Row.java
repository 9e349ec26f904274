/* Stand-in for the portal server (not here): one row of source data, by field id. */
package lumis.standin;

import java.util.LinkedHashMap;
import java.util.Map;

import lumis.doui.source.ISourceData;

public class Row implements ISourceData {
	private final Map<String, Object> values = new LinkedHashMap<String, Object>();

	@SuppressWarnings("unchecked")
	public <T> T get(String fieldId) {
		return (T) values.get(fieldId);
	}

	public <T> T get(String fieldId, Class<T> type) {
		return Values.convert(values.get(fieldId), type);
	}

	public void put(String fieldId, Object value) {
		values.put(fieldId, value);
	}

	public boolean isEmpty() {
		return values.isEmpty();
	}

	public Map<String, Object> getValues() {
		return values;
	}
}
