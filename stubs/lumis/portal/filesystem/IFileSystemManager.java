/* Stand-in for the portal server (not here): writes and copies files of the portal's folders. */
package lumis.portal.filesystem;

import java.io.IOException;

public interface IFileSystemManager {
	void writeFile(PortalFile file, byte[] content) throws IOException;

	void copyFile(PortalFile from, PortalFile to) throws IOException;
}
