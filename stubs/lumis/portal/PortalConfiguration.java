/* Stand-in for the portal server (not here): the portal's configuration; only the data path. */
package lumis.portal;

import java.io.File;

public class PortalConfiguration {
	private static PortalConfiguration current;
	private final String lumisDataPath;

	public PortalConfiguration(String lumisDataPath, boolean readOnly) {
		this.lumisDataPath = lumisDataPath;
	}

	/** The one set, or else the run folder's target/portal/data. */
	public static synchronized PortalConfiguration getCurrentConfiguration() {
		return current != null ? current : new PortalConfiguration(new File(System.getProperty("user.dir"), "target/portal/data").getPath(), false);
	}

	public static synchronized void setCurrentConfiguration(PortalConfiguration configuration) {
		current = configuration;
	}

	public String getLumisDataPath() {
		return lumisDataPath;
	}
}
