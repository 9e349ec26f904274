/* Stand-in for the portal server (not here): a group of uploaded files under one id. */
package lumis.portal.file;

public class FilesConfig {
	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
