/* Stand-in for the portal server's localization: "KEY;arg1;arg2" becomes the text of KEY in the
 * service's strings/strings.properties (definition folder, UTF-8), with {1}, {2}… replaced by the
 * arguments; text without such a key is answered as it is. */
package lumis.standin;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import lumis.portal.PortalContext;

public class Strings {
	public static String localize(String serviceId, String text) {
		if (text == null || serviceId == null)
			return text;
		String[] parts = text.split(";", -1);
		File file = new File(PortalContext.getDefinitionPath(serviceId.replace('.', '/') + "/strings/strings.properties"));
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
			localized = localized.replace("{" + i + "}", parts[i]);
		return localized;
	}
}
