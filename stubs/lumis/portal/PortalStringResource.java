/* Stand-in for the portal server (not here): the portal's own strings (none here, so a text stays
 * itself) and the bundles added to it (definition-folder paths, e.g. lumis/service/login/strings/strings). */
package lumis.portal;

import java.util.ArrayList;
import java.util.List;

public class PortalStringResource implements lumis.util.IResource {
	private final List<String> paths = new ArrayList<String>();

	public String localize(String text) {
		String localized = text;
		for (int i = 0; i < paths.size() && text != null && text.equals(localized); i++)
			localized = lumis.standin.Strings.localizeIn(paths.get(i).substring(0, paths.get(i).lastIndexOf('/')), text);
		return localized;
	}

	public void addResourcePath(String path) {
		paths.add(path);
	}
}
