/* Stand-in for the portal server (not here): a source of localized strings. */
package lumis.util;

public interface IResource {
	String localize(String text);
}
