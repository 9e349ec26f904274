/* Stand-in for the portal server (not here): its text and text-file helpers. */
package lumis.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;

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

	public static String readFile(String path, String encoding) throws IOException {
		return new String(Files.readAllBytes(new File(path).toPath()), Charset.forName(encoding == null ? "UTF-8" : encoding));
	}

	public static String stringReplace(String text, String from, String to) {
		return text == null ? null : text.replace(from, to);
	}

	public static String stringRepeat(char character, int count) {
		return String.valueOf(character).repeat(Math.max(0, count));
	}

	/** An argument of a "KEY;arg;…" text to localize, its own ";" kept apart. */
	public static String escapeLocalizationParameter(String text) {
		return text == null ? "" : text.replace(";", lumis.standin.Strings.ESCAPED_SEMICOLON);
	}

	/** The reader's whole text. */
	public static String read(java.io.Reader reader) throws IOException {
		StringBuilder text = new StringBuilder();
		char[] buffer = new char[4096];
		for (int n; (n = reader.read(buffer)) > 0;)
			text.append(buffer, 0, n);
		return text.toString();
	}

	/** The text made safe inside a JavaScript string literal. */
	public static String escapeJs(String text) {
		if (text == null)
			return null;
		return text.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"").replace("\r", "\\r").replace("\n", "\\n").replace("</", "<\\/");
	}
}
