/* Stand-in for the portal server (not here): page addresses and friendly URLs. */
package lumis.portal.url;

import lumis.portal.PortalException;

public interface IURLManager {
	enum CreateStrategy {
		AUTO
	}

	/** The friendly path of a dynamic address (main.jsp?lumChannelId=…), made when absent (AUTO). */
	WebResource getWebResourceByDynamicPath(String dynamicPath, CreateStrategy createStrategy) throws PortalException;

	/** The HTML with its relative references made relative to the path. */
	String fixReferencesAccordingToPath(String html, String path) throws PortalException;
}
