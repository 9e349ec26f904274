/* Stand-in for the portal server (not here): a file of the portal's folders, by absolute path. */
package lumis.portal.filesystem;

import java.io.File;

public class PortalFile extends File {
	private static final long serialVersionUID = 1L;

	public PortalFile(String path) {
		super(path);
	}

	public PortalFile(File file) {
		super(file.getPath());
	}

	/** The file's path under the base folder that holds it. */
	public PortalFilePath getPortalFilePath() {
		for (PortalBaseFolder folder : PortalBaseFolder.values()) {
			String base = new File(folder.getAbsolutePath("")).getAbsolutePath() + File.separator;
			if (getAbsolutePath().startsWith(base))
				return new PortalFilePath(folder, getAbsolutePath().substring(base.length()));
		}
		throw new IllegalStateException(this + " is in none of the portal's folders");
	}

	public PortalFile(PortalFilePath path) {
		super(path.getAbsolutePath());
	}

	/** Deletes the file, or the folder with all it holds. */
	public void recursiveDelete() {
		delete(this);
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null)
			for (File child : children)
				delete(child);
		file.delete();
	}
}
