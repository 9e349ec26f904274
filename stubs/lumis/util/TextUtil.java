/* Stand-in for the portal server (not here): its text-file helpers. */
package lumis.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

public class TextUtil {
	/** Writes (or appends) the text in the given encoding, UTF-8 when it is null. */
	public static void writeFile(String path, String text, String encoding, boolean append) throws IOException {
		File file = new File(path);
		if (file.getParentFile() != null)
			file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file, append)) {
			out.write(text.getBytes(Charset.forName(encoding == null ? "UTF-8" : encoding)));
		}
	}

	public static void writeFile(String path, String text, boolean append) throws IOException {
		writeFile(path, text, null, append);
	}
}
