/*
 * Keeps rendered menu markup as .mnu files under the portal's data folder, keyed by service
 * instance, the user's encoded permission string and the interface instance. getMenuFile builds
 * the path that both the writer and the renderer use. writeFile stores UTF-8 markup there, and
 * clearCache deletes the whole menu folder. The two mutators are synchronized on the class, so a
 * clear and a write never overlap.
 */
package saude.service.common.navigation;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;

import lumis.portal.PortalException;
import lumis.portal.filesystem.PortalBaseFolder;
import lumis.portal.filesystem.PortalFile;
import lumis.portal.filesystem.PortalFilePath;
import lumis.util.TextUtil;

public class NavigationCacheManager {
	private static final String MENU_FILE_PATTERN = "/saude/menu/${serviceInstanceId}/${file}.mnu";
	private static final PortalBaseFolder portalBaseFolder = PortalBaseFolder.DATA;

	public static File getMenuFile(String encodedUserString, String serviceInstanceId, String serviceInterfaceId) {
		// Example: encoded string "abc", interface "i1" and instance "s1" give
		// /saude/menu/s1/abc+i1.mnu.
		String path = MENU_FILE_PATTERN.replaceAll("\\$\\{file\\}",
				encodedUserString + "+" + serviceInterfaceId);
		path = path.replaceAll("\\$\\{serviceInstanceId\\}", serviceInstanceId);
		return new File(portalBaseFolder.getAbsolutePath(path));
	}

	static synchronized void clearCache() throws PortalException {
		final class FileFilterImpl implements FileFilter {
			public boolean accept(File pathname) {
				return pathname.getName().endsWith(".mnu");
			}
		}
		// Stripping both placeholder segments leaves the parent folder /saude/menu, so the caches
		// of every instance are dropped together.
		String menuFileDir = MENU_FILE_PATTERN.replaceAll("\\/\\$\\{serviceInstanceId\\}\\/\\$\\{file\\}.mnu", "");
		PortalFile menuDir = new PortalFile(new PortalFilePath(portalBaseFolder, menuFileDir));
		try {
			// A folder that doesn't exist is not an error; nothing is deleted.
			if (menuDir.exists())
				menuDir.recursiveDelete();
		} catch (SecurityException e) {
			throw new PortalException("Couldn't delete folder " + menuDir.getAbsolutePath(), e);
		}
	}

	static synchronized void writeFile(String encodedUserString, String fileContent, String serviceInstanceId,
			String serviceInterfaceInstanceId) throws PortalException {
		String filePath = getMenuFile(encodedUserString, serviceInstanceId, serviceInterfaceInstanceId)
				.getAbsolutePath();
		try {
			TextUtil.writeFile(filePath, fileContent, "UTF-8", false);
		} catch (IOException e) {
			throw new PortalException("Couldn't write file " + filePath, e);
		}
	}
}
