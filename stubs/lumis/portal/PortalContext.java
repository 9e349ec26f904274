/* Stand-in for the portal server (not here): where the definition folder is (src/main/def, or the
 * lumis.definitionPath system property). */
package lumis.portal;

import java.io.File;

public class PortalContext {
	public static String getDefinitionPath(String relativePath) {
		String base = System.getProperty("lumis.definitionPath", new File(System.getProperty("user.dir"), "src/main/def").getPath());
		return new File(base, relativePath).getPath();
	}

	public static java.util.Locale getDefaultLocale() {
		return new java.util.Locale("pt", "BR");
	}

	/** The portal's address as the browser sees it (the lumis.frameworkUrl system property). */
	public static String getFrameworkUrl() {
		return System.getProperty("lumis.frameworkUrl", "http://localhost:8080");
	}

	/** The session timeout in minutes (the lumis.sessionTimeout system property, 30 by default). */
	public static int getSessionTimeout() {
		return Integer.getInteger("lumis.sessionTimeout", 30);
	}

	/** A path in the data folder (PortalBaseFolder.DATA). */
	public static String getDataPath(String relativePath) {
		return lumis.portal.filesystem.PortalBaseFolder.DATA.getAbsolutePath(relativePath);
	}
}
