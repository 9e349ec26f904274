/* Stand-in for the portal server (not here): its base folders. DEF is the definition folder, DATA
 * target/portal/data and WWW the web root, target/portal/www (the build copies src/main/webapp there;
 * mvn jetty:run serves both). */
package lumis.portal.filesystem;

import java.io.File;

import lumis.portal.PortalConfiguration;
import lumis.portal.PortalContext;

public enum PortalBaseFolder implements lumis.portal.website.IWebRootPortalBaseFolder {
	DEF, DATA, WWW;

	public String getAbsolutePath(String relativePath) {
		switch (this) {
		case DEF:
			return PortalContext.getDefinitionPath(relativePath);
		case DATA:
			return new File(PortalConfiguration.getCurrentConfiguration().getLumisDataPath(), relativePath).getPath();
		default:
			return new File(System.getProperty("lumis.webRoot", new File(System.getProperty("user.dir"), "target/portal/www").getPath()), relativePath).getPath();
		}
	}
}
