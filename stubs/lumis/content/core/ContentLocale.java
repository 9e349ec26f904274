/* Stand-in for the portal server (not here): one locale of a content, with its versions
 * (LUM_CONTENTLOCALE). The active version is the newest; the published one is the newest that has
 * a publication in force. */
package lumis.content.core;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;

@Entity
@Table(name = "LUM_CONTENTLOCALE")
public class ContentLocale {
	@Id
	private String id;
	private String locale;
	private String workflowStateId;
	private String assignedTo;
	private String createdBy;
	@ManyToOne
	private Content content;
	@OneToMany(mappedBy = "contentLocale")
	@OrderBy("versionNumber")
	private List<ContentVersion> versions = new ArrayList<ContentVersion>();

	protected ContentLocale() {
	}

	public ContentLocale(String id, String locale, Content content) {
		this.id = id;
		this.locale = locale;
		this.content = content;
		content.getContentLocales().add(this);
		if (lumis.portal.authentication.SessionConfig.getCurrentSessionConfig() != null)
			this.createdBy = lumis.portal.authentication.SessionConfig.getCurrentSessionConfig().getUserId();
	}

	public String getLocale() {
		return locale;
	}

	public Content getContent() {
		return content;
	}

	public List<ContentVersion> getVersions() {
		return versions;
	}

	/** The workflow state the locale is in; null when it is in no workflow. */
	public String getWorkflowStateId() {
		return workflowStateId;
	}

	public void setWorkflowStateId(String workflowStateId) {
		this.workflowStateId = workflowStateId;
	}

	public String getAssignedTo() {
		return assignedTo;
	}

	public void setAssignedTo(String assignedTo) {
		this.assignedTo = assignedTo;
	}

	/** The user who created the content. */
	public String getCreatedBy() {
		return createdBy;
	}

	public String getId() {
		return id;
	}

	public ContentVersion addVersion() {
		return new ContentVersion(lumis.standin.ContentManager.newId(), null, this);
	}

	/** Publishes the version in its content's service instance; null withdraws what is published. */
	public void setPublishedVersion(ContentVersion version) {
		if (version != null)
			new ContentPublication(lumis.standin.ContentManager.newId(), version, content.getServiceInstanceId());
		else
			for (ContentVersion each : versions)
				for (ContentPublication publication : each.getPublications())
					publication.setPublished(false);
	}

	public ContentVersion getActiveVersion() {
		return versions.isEmpty() ? null : versions.get(versions.size() - 1);
	}

	public ContentVersion getPublishedVersion() {
		for (int i = versions.size() - 1; i >= 0; i--)
			for (ContentPublication publication : versions.get(i).getPublications())
				if (publication.isPublished())
					return versions.get(i);
		return null;
	}
}
