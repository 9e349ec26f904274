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
		return new lumis.portal.website.WebsiteManager();
	}

	public static lumis.portal.filesystem.IFileSystemManager getFileSystemManager() {
		return new lumis.portal.filesystem.IFileSystemManager() {
			public void writeFile(lumis.portal.filesystem.PortalFile file, byte[] content) throws java.io.IOException {
				file.getParentFile().mkdirs();
				java.nio.file.Files.write(file.toPath(), content);
			}

			public void copyFile(lumis.portal.filesystem.PortalFile from, lumis.portal.filesystem.PortalFile to) throws java.io.IOException {
				to.getParentFile().mkdirs();
				java.nio.file.Files.copy(from.toPath(), to.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
			}
		};
	}

	public static lumis.portal.channel.tree.IChannelTreeManager getChannelTreeManager() {
		return new lumis.portal.channel.tree.ChannelTreeManager();
	}

	public static lumis.portal.url.IURLManager getURLManager() {
		return new lumis.standin.URLManager();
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
