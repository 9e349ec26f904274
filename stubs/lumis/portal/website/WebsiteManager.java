/* Stand-in for the portal server (not here): the portal's one website, at the framework URL (no
 * trailing slash). */
package lumis.portal.website;

import java.net.MalformedURLException;
import java.net.URL;

public class WebsiteManager implements IWebsiteManager {
	public IWebsite getDefaultWebsite() {
		return () -> new IWebsiteMainBaseURL() {
			public URL toURL() {
				try {
					return new URL(lumis.portal.PortalContext.getFrameworkUrl().replaceAll("/$", ""));
				} catch (MalformedURLException e) {
					throw new IllegalStateException(e);
				}
			}

			@Override
			public String toString() {
				return toURL().toString();
			}
		};
	}
}
