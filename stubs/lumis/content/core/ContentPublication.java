/* Stand-in for the portal server (not here): the publication of a version in service instances
 * (LUM_CONTENTPUBLICATION). */
package lumis.content.core;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.CollectionTable;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "LUM_CONTENTPUBLICATION")
public class ContentPublication {
	@Id
	private String id;
	private boolean published;
	@ManyToOne
	private ContentVersion contentVersion;
	@ElementCollection(fetch = FetchType.EAGER)
	@CollectionTable(name = "LUM_CONTENTPUBLICATION_SI")
	private Set<String> serviceInstanceIds = new HashSet<String>();

	protected ContentPublication() {
	}

	public ContentPublication(String id, ContentVersion contentVersion, String serviceInstanceId) {
		this.id = id;
		this.contentVersion = contentVersion;
		this.published = true;
		serviceInstanceIds.add(serviceInstanceId);
		contentVersion.getPublications().add(this);
	}

	public boolean isPublished() {
		return published;
	}

	public void setPublished(boolean published) {
		this.published = published;
	}

	public Set<String> getServiceInstanceIds() {
		return serviceInstanceIds;
	}
}
