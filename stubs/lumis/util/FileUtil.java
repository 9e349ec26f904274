/* Stand-in for the portal server (not here): its file helpers. */
package lumis.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtil {
	public static boolean fileExists(String path) {
		return new File(path).isFile();
	}

	/** Writes the zip's entries under the folder. */
	public static void extractZip(InputStream inputStream, File folder) throws IOException {
		ZipInputStream zip = new ZipInputStream(inputStream);
		for (ZipEntry entry; (entry = zip.getNextEntry()) != null;) {
			File file = new File(folder, entry.getName());
			if (entry.isDirectory()) {
				file.mkdirs();
			} else {
				file.getParentFile().mkdirs();
				Files.copy(zip, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}
}
