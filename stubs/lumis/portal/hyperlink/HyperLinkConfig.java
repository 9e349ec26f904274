/* Stand-in for the portal server (not here). */
package lumis.portal.hyperlink;

public class HyperLinkConfig {
}
