/* Stand-in for the portal server's localization: "KEY;arg1;arg2" becomes the text of KEY in a
 * strings folder's strings.properties (definition folder, UTF-8; a service's is <service>/strings),
 * with {1}, {2}… replaced by the arguments; text without such a key is answered as it is. */
package lumis.standin;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import lumis.portal.PortalContext;

public class Strings {
	/** How an argument's own ";" travels (TextUtil.escapeLocalizationParameter). */
	public static final String ESCAPED_SEMICOLON = "\u0001";

	public static String localize(String serviceId, String text) {
		return serviceId == null ? text : localizeIn(serviceId.replace('.', '/') + "/strings", text);
	}

	public static String localizeIn(String stringsFolder, String text) {
		if (text == null || stringsFolder == null)
			return text;
		String[] parts = text.split(";", -1);
		File file = new File(PortalContext.getDefinitionPath(stringsFolder + "/strings.properties"));
		if (!file.isFile())
			return text;
		Properties strings = new Properties();
		try (InputStreamReader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
			strings.load(reader);
		} catch (IOException e) {
			return text;
		}
		String localized = strings.getProperty(parts[0]);
		if (localized == null)
			return text;
		for (int i = 1; i < parts.length; i++)
			localized = localized.replace("{" + i + "}", parts[i].replace(ESCAPED_SEMICOLON, ";"));
		return localized;
	}
}
