/* Stand-in for the portal server (not here): a website's web-root folder. */
package lumis.portal.website;

public interface IWebRootPortalBaseFolder {
	/** The absolute path of that path under the web root. */
	String getAbsolutePath(String relativePath);
}
