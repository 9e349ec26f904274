/* Stand-in for the portal server (not here): a content item's metadata. */
package lumis.content.metadata;

public class MetaDataConfig {
	private final String primaryName;

	public MetaDataConfig(String primaryName) {
		this.primaryName = primaryName;
	}

	public String getPrimaryName() {
		return primaryName;
	}
}
