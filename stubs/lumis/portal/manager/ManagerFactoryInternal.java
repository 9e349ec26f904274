/* Stand-in for the portal server (not here): hands out the portal's internal managers. */
package lumis.portal.manager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lumis.portal.UnexpectedException;
import lumis.portal.serviceinterface.style.IServiceInterfaceStyleManager;
import lumis.portal.serviceinterface.style.impl.xsl.XslStyle;

public class ManagerFactoryInternal {
	private static final Map<String, XslStyle> styles = new ConcurrentHashMap<String, XslStyle>();

	/** The portal's one website, at the framework URL (without a trailing slash, as the portal's base URLs are). */
	public static lumis.portal.website.IWebsiteManager getWebsiteManager() {
		return () -> () -> {
			try {
				return new java.net.URL(lumis.portal.PortalContext.getFrameworkUrl().replaceAll("/+$", ""));
			} catch (java.net.MalformedURLException e) {
				throw new IllegalStateException(e);
			}
		};
	}

	public static IServiceInterfaceStyleManager getServiceInterfaceStyleManager() {
		return path -> {
			try {
				XslStyle style = styles.get(path);
				if (style == null)
					styles.put(path, style = new XslStyle(path));
				return style;
			} catch (Exception e) {
				throw new UnexpectedException(e);
			}
		};
	}
}
