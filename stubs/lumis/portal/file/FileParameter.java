/* Stand-in for the portal server (not here): a file a form uploaded. */
package lumis.portal.file;

import java.io.File;
import java.io.IOException;

public class FileParameter {
	private final File file;
	private final String contentType;

	public FileParameter(File file, String contentType) {
		this.file = file;
		this.contentType = contentType;
	}

	public String getName() {
		return file.getName();
	}

	public String getContentType() {
		return contentType;
	}

	public long getSize() {
		return file.length();
	}

	public String getCanonicalPath() throws IOException {
		return file.getCanonicalPath();
	}
}
