/* Stand-in for the portal server (not here): its file helpers. */
package lumis.util;

import java.io.File;

public class FileUtil {
	public static boolean fileExists(String path) {
		return new File(path).isFile();
	}
}
