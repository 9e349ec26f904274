/* Stand-in for the portal server (not here): a page address the portal serves, with its friendly
 * path (table LUM_WEBRESOURCE). */
package lumis.portal.url;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "LUM_WEBRESOURCE")
public class WebResource {
	@Id
	private String id;
	private String dynamicPath;
	private String friendlyPath;

	protected WebResource() {
	}

	public WebResource(String id, String dynamicPath, String friendlyPath) {
		this.id = id;
		this.dynamicPath = dynamicPath;
		this.friendlyPath = friendlyPath;
	}

	public String getId() {
		return id;
	}

	public String getPath() {
		return friendlyPath;
	}

	public String getFriendlyPath() {
		return friendlyPath;
	}
}
