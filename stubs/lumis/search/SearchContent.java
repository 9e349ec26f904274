/* Stand-in for the portal server (not here): a content the search indexes: its id, title and fields. */
package lumis.search;

import java.util.ArrayList;
import java.util.List;

public class SearchContent {
	private final String id;
	private final String title;
	private final List<SearchContentField> fields = new ArrayList<SearchContentField>();

	public SearchContent(String id, String title) {
		this.id = id;
		this.title = title;
	}

	public String getIdFieldValue() {
		return id;
	}

	public String getTitleFieldValue() {
		return title;
	}

	public List<SearchContentField> getFields() {
		return fields;
	}
}
