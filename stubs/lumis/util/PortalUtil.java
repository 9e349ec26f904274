/* Stand-in for the portal server (not here): portal helpers. */
package lumis.util;

import lumis.standin.ContentManager;

public class PortalUtil {
	/** A new 32-character id, as the portal's keys are. */
	public static String generateNewGuid() {
		return ContentManager.newId();
	}
}
