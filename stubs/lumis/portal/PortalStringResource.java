/* Stand-in for the portal server (not here): the portal's own strings (none here, so a text stays itself). */
package lumis.portal;

public class PortalStringResource implements lumis.util.IResource {
	public String localize(String text) {
		return text;
	}
}
