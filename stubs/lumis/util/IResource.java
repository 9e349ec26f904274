/* Stand-in for the portal server (not here): a source of localized strings. */
package lumis.util;

public interface IResource {
	String localize(String text);

	/** Adds a strings bundle (a definition-folder path without ".properties") searched after the others. */
	default void addResourcePath(String path) {
		throw new UnsupportedOperationException("this resource takes no more bundles");
	}
}
