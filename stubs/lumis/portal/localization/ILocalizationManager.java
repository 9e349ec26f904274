/* Stand-in for the portal server (not here): texts in the user's language. */
package lumis.portal.localization;

import java.util.Locale;

public interface ILocalizationManager {
	/** "KEY;arg;…" from the strings at the resource (a strings folder of the definition folder). */
	String localize(String text, String resource, Locale locale);

	/** The text in the current user's language. */
	default String localize(String text, lumis.util.IResource resource) {
		return localize(text, resource, null);
	}

	default String localize(String text, lumis.util.IResource resource, Locale locale) {
		return resource == null ? text : resource.localize(text);
	}

	/** The same, for a page's address (the portal may pick the text by it; the stand-in does not). */
	default String localize(String text, lumis.util.IResource resource, Locale locale, lumis.portal.url.WebResource webResource) {
		return localize(text, resource, locale);
	}
}
