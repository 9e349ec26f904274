/* Stand-in for the portal server (not here): a file of the portal's folders, by absolute path. */
package lumis.portal.filesystem;

import java.io.File;

public class PortalFile extends File {
	private static final long serialVersionUID = 1L;

	public PortalFile(String path) {
		super(path);
	}
}
