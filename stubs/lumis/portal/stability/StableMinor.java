/* Stand-in for the portal server (not here): marks API stability; no effect. */
package lumis.portal.stability;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface StableMinor {
	String version();

	String sinceVersion();
}
