/* Stand-in for the portal server (not here): the websites the portal serves. */
package lumis.portal.website;

public interface IWebsiteManager {
	IWebsite getDefaultWebsite();
}
