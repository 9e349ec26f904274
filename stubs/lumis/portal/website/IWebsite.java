/* Stand-in for the portal server (not here): a website. */
package lumis.portal.website;

public interface IWebsite {
	IWebsiteMainBaseURL getMainNonSecureBaseURL();

	/** The web root (target/portal/www, or the lumis.webRoot system property). */
	default lumis.portal.filesystem.PortalBaseFolder getWebRootBaseFolder() {
		return lumis.portal.filesystem.PortalBaseFolder.WWW;
	}
}
