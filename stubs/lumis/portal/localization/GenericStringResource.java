/* Stand-in for the portal server (not here): the strings of the given resources of the definition
 * folder ("folder/strings": that folder's strings.properties), the first that has the key winning. */
package lumis.portal.localization;

import lumis.util.IResource;

public class GenericStringResource implements IResource {
	private final String[] resources;

	public GenericStringResource(String[] resources) {
		this.resources = resources;
	}

	public String localize(String text) {
		for (String resource : resources) {
			String localized = lumis.standin.Strings.localizeIn(resource.substring(0, resource.lastIndexOf('/')), text);
			if (localized != null && !localized.equals(text))
				return localized;
		}
		return text;
	}
}
