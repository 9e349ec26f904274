/* Stand-in for the portal server (not here): a path relative to one of the portal's base folders. */
package lumis.portal.filesystem;

public class PortalFilePath {
	private final PortalBaseFolder baseFolder;
	private final String relativePath;

	public PortalFilePath(PortalBaseFolder baseFolder, String relativePath) {
		this.baseFolder = baseFolder;
		this.relativePath = relativePath;
	}

	public String getAbsolutePath() {
		return baseFolder.getAbsolutePath(relativePath);
	}
}
