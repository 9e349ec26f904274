/* Stand-in for the portal server (not here): locale helpers. */
package lumis.util;

import java.util.Locale;

public class LocaleUtil {
	/** "pt_BR" → pt-BR. */
	public static Locale FromString(String locale) throws lumis.portal.PortalException {
		String[] parts = locale.split("[_-]");
		return new Locale(parts[0], parts.length > 1 ? parts[1] : "", parts.length > 2 ? parts[2] : "");
	}
}
