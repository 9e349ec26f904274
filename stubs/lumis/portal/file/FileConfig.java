/* Stand-in for the portal server (not here): a file the file manager keeps (table LUM_FILE; the
 * bytes under target/portal/files/<id>/<name>). */
package lumis.portal.file;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "LUM_FILE")
public class FileConfig {
	@Id
	private String id;
	private String name;
	private String contentType;
	private String filesId;
	private String serviceInstanceId;

	protected FileConfig() {
	}

	public FileConfig(String id, String name, String contentType, String filesId, String serviceInstanceId) {
		this.id = id;
		this.name = name;
		this.contentType = contentType;
		this.filesId = filesId;
		this.serviceInstanceId = serviceInstanceId;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getContentType() {
		return contentType;
	}

	/** The service instance the file was uploaded to. */
	public String getServiceInstanceId() {
		return serviceInstanceId;
	}

	/** The path under the data folder's files/ where the file is. */
	public String getFullPath() {
		return "files/" + id + "/" + name;
	}
}
