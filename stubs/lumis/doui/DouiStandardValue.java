/* Stand-in for the portal server (not here): the standard values a definition may name (lum_userId,
 * lum_today, lum_now); any other text is its own value. */
package lumis.doui;

import lumis.portal.PortalException;

public class DouiStandardValue {
	public static Object convertStandardValue(DouiContext douiContext, String value) throws PortalException {
		if ("lum_userId".equals(value))
			return douiContext.getRequest().getSessionConfig().getUserId();
		if ("lum_today".equals(value) || "lum_now".equals(value)) {
			java.util.Calendar now = java.util.Calendar.getInstance();
			if ("lum_today".equals(value))
				for (int field : new int[] { java.util.Calendar.HOUR_OF_DAY, java.util.Calendar.MINUTE, java.util.Calendar.SECOND, java.util.Calendar.MILLISECOND })
					now.set(field, 0);
			return now.getTime();
		}
		return value;
	}
}
