/* Stand-in for the portal server (not here). */
package lumis.portal.website;

public interface IWebsiteMainBaseURL {
}
