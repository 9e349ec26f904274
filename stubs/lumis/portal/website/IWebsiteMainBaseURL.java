/* Stand-in for the portal server (not here): a website's base address. */
package lumis.portal.website;

import java.net.URL;

public interface IWebsiteMainBaseURL {
	URL toURL();

	/** The address's path ("" at the root). */
	default String getPath() {
		return toURL().getPath();
	}
}
