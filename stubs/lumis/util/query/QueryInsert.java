/* Stand-in for the portal server (not here): an insert of one row, column by column. */
package lumis.util.query;

import java.util.LinkedHashMap;
import java.util.Map;

public class QueryInsert {
	private final String tableName;
	private final Map<String, Object> values = new LinkedHashMap<String, Object>();

	public QueryInsert(String tableName) {
		this.tableName = tableName;
	}

	public void addValue(String column, Object value) {
		values.put(column, value);
	}

	public String getTableName() {
		return tableName;
	}

	public Map<String, Object> getValues() {
		return values;
	}
}
