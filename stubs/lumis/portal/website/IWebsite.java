/* Stand-in for the portal server (not here): a website. */
package lumis.portal.website;

import java.net.URL;

public interface IWebsite {
	URL getMainNonSecureBaseURL();
}
