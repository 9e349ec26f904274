/* Stand-in for the portal server (not here): a named property of a property bag, with its values. */
package lumis.portal.propertybag;

import java.util.List;

public class Property {
	private final String name;
	private final List<String> values;

	public Property(String name, List<String> values) {
		this.name = name;
		this.values = values;
	}

	public String getName() {
		return name;
	}

	public List<String> getValues() {
		return values;
	}
}
