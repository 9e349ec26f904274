/* Stand-in for the portal server (not here): the rows a tabular source holds. As ISourceData it
 * reads and writes its first row. */
package lumis.doui.source;

import java.util.ArrayList;
import java.util.List;

import lumis.standin.Row;

public class TabularData implements ISourceData {
	private final List<ISourceData> rows = new ArrayList<ISourceData>();
	private Integer totalRows;

	public List<ISourceData> getRows() {
		return rows;
	}

	/** The number of rows in all pages: what setTotalRows gave, else the rows held. */
	public int getTotalRows() {
		return totalRows != null ? totalRows : rows.size();
	}

	public void setTotalRows(int totalRows) {
		this.totalRows = totalRows;
	}

	public int size() {
		return rows.size();
	}

	public boolean isEmpty() {
		return rows.isEmpty();
	}

	public ISourceData addRow() {
		Row row = new Row();
		rows.add(row);
		return row;
	}

	public void clear() {
		rows.clear();
		totalRows = null;
	}

	public <T> T get(String fieldId) {
		return rows.isEmpty() ? null : rows.get(0).get(fieldId);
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
