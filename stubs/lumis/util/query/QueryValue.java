/* Stand-in for the portal server (not here): a plain query value. */
package lumis.util.query;

public class QueryValue implements IQueryValue {
	private Object value;

	public QueryValue(Object value) {
		this.value = value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public Object getValue() {
		return value;
	}
}
