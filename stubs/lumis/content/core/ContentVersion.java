/* Stand-in for the portal server (not here): a version of a content locale; its itemId is the
 * primary key of the service table's row (LUM_CONTENTVERSION). */
package lumis.content.core;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

@Entity
@Table(name = "LUM_CONTENTVERSION")
public class ContentVersion {
	@Id
	private String id;
	private String itemId;
	private int versionNumber;
	private String primaryName;
	private String lastModifiedBy;
	private java.util.Date lastModifiedDateTime = new java.util.Date();
	@ManyToOne
	private ContentLocale contentLocale;
	@OneToMany(mappedBy = "contentVersion")
	private List<ContentPublication> publications = new ArrayList<ContentPublication>();

	protected ContentVersion() {
	}

	public ContentVersion(String id, String itemId, ContentLocale contentLocale) {
		this.id = id;
		this.itemId = itemId;
		this.contentLocale = contentLocale;
		this.versionNumber = contentLocale.getVersions().size() + 1;
		contentLocale.getVersions().add(this);
	}

	public String getId() {
		return id;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getLastModifiedBy() {
		return lastModifiedBy;
	}

	public void setLastModifiedBy(String userId) {
		this.lastModifiedBy = userId;
	}

	public java.util.Date getLastModifiedDateTime() {
		return lastModifiedDateTime;
	}

	/** The value of the source's primary-name field when the version was saved. */
	public String getPrimaryName() {
		return primaryName;
	}

	public void setPrimaryName(String primaryName) {
		this.primaryName = primaryName;
	}

	public ContentLocale getContentLocale() {
		return contentLocale;
	}

	public List<ContentPublication> getPublications() {
		return publications;
	}
}
