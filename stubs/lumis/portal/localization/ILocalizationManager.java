/* Stand-in for the portal server (not here): texts in the user's language. */
package lumis.portal.localization;

import java.util.Locale;

public interface ILocalizationManager {
	/** "KEY;arg;…" from the strings at the resource (a strings folder of the definition folder). */
	String localize(String text, String resource, Locale locale);

	default String localize(String text, lumis.util.IResource resource, Locale locale) {
		return resource == null ? text : resource.localize(text);
	}

	default String localize(String text, lumis.util.IResource resource) {
		return localize(text, resource, null);
	}
}
