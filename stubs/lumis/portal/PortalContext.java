/* Stand-in for the portal server (not here): where the definition folder is (src/main/def, or the
 * lumis.definitionPath system property). */
package lumis.portal;

import java.io.File;

public class PortalContext {
	public static String getDefinitionPath(String relativePath) {
		String base = System.getProperty("lumis.definitionPath", new File(System.getProperty("user.dir"), "src/main/def").getPath());
		return new File(base, relativePath).getPath();
	}
}
