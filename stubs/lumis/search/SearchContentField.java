/* Stand-in for the portal server (not here): a field of a content the search indexes. */
package lumis.search;

public class SearchContentField {
	private final String name;
	private final String value;

	public SearchContentField(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public static SearchContentField createUrlField(String url) {
		return new SearchContentField("url", url);
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
