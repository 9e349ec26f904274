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

	/** The property of that name; the portal's error when the bag has none. */
	public Property getProperty(String name) throws lumis.portal.PortalException {
		if (!values.containsKey(name))
			throw new lumis.portal.PortalException("Property: '" + name + "' not found.");
		return new Property(name, java.util.Collections.singletonList(values.get(name)));
	}
}
