/* Stand-in for the portal server (not here): a page's or channel's property bag. */
package lumis.portal.propertybag;

import java.util.Map;

public class PropertyBag {
	private final Map<String, String> values;

	public PropertyBag(Map<String, String> values) {
		this.values = values;
	}

	public String getValue(String name, String valueForNull) {
		String value = values.get(name);
		return value == null ? valueForNull : value;
	}
}
