/* Stand-in for the portal server (not here): the rows a tabular source holds. As ISourceData it
 * reads and writes its first row. */
package lumis.doui.source;

import java.util.ArrayList;
import java.util.List;

import lumis.standin.Row;

public class TabularData implements ISourceData {
	private final List<ISourceData> rows = new ArrayList<ISourceData>();

	public List<ISourceData> getRows() {
		return rows;
	}

	public int getTotalRows() {
		return rows.size();
	}

	public <T> T get(String fieldId, Class<T> type) {
		return rows.isEmpty() ? null : rows.get(0).get(fieldId, type);
	}

	public void put(String fieldId, Object value) {
		if (rows.isEmpty())
			rows.add(new Row());
		rows.get(0).put(fieldId, value);
	}
}
