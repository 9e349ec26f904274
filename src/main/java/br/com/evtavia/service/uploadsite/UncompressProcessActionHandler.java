/*
 * Runs three admin actions on an uploaded site for the default website's web root, chosen by the
 * "actionType" attribute of the process action node. Reset deletes the ".preview" staging folder.
 * Uncompress unpacks a zip from the Lumis data path into that staging folder. Publish swaps the
 * staging folder into the live folder and keeps the previous live folder as ".old". Every action
 * derives its folder names from this service instance's "rootPath" custom property and reports its
 * outcome as a localized "doui_message" response parameter.
 */
package br.com.evtavia.service.uploadsite;

import java.io.File;

import lumis.doui.processaction.ProcessActionHandler;
import lumis.doui.source.Source;
import lumis.doui.source.field.ISourceField;
import lumis.portal.PortalConfiguration;
import lumis.portal.PortalException;
import lumis.portal.filesystem.PortalFile;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.website.IWebRootPortalBaseFolder;
import lumis.portal.website.IWebsite;
import lumis.portal.website.WebsiteManager;
import lumis.util.XmlUtil;

public class UncompressProcessActionHandler extends ProcessActionHandler<Source<ISourceField>> {

	@Override
	public void processAction() throws PortalException {
		String actionType = XmlUtil.readAttributeString("actionType", processActionNode);

		if (actionType.equals("reset")) {
			processResetAction();

		} else if (actionType.equals("uncompress")) {
			processUncompressAction();

		} else if (actionType.equals("publish")) {
			processPublishAction();
		}

		// Runs after any branch, including an actionType that matches none of the three, which
		// then changes nothing on disk.
		addDefaultResponse();
	}

	private void processResetAction() throws PortalException {

		String rootPath = getRootPath();
		IWebRootPortalBaseFolder websiteFolder = getWebRootPortalBaseFolder();
		PortalFile websiteTmpFolder = new PortalFile(websiteFolder.getAbsolutePath(rootPath) + ".preview");

		// Reset reports failure when there is no preview folder to delete, for example when it is
		// run twice in a row.
		if (websiteTmpFolder.exists() && websiteTmpFolder.isDirectory()) {
			websiteTmpFolder.recursiveDelete();

			addResponseParameter("doui_message", localize("STR_RESET_EXECUTED_SUCCESSFULLY"));

		} else {
			addResponseParameter("doui_message", localize("STR_RESET_EXECUTED_UNSUCCESSFULLY"));
		}

	}

	private void processUncompressAction() throws PortalException {

		String rootPath = getRootPath();

		// The zip is looked up under the data path joined with rootPath: rootPath "sites/a" and
		// filename "site.zip" give <dataPath>/sites/a/site.zip.
		File rootDir = new File(PortalConfiguration.getCurrentConfiguration().getLumisDataPath() + "/" + rootPath);
		String filename = getParameter("filename", String.class);
		// Rejects parent-directory references in the request's filename. A null filename passes
		// this check, and File(File, String) then throws NullPointerException.
		if (filename != null && filename.contains("..")) {
			throw new IllegalArgumentException("May not go to parent dir. (filename = '" + filename + "')");
		}

		File file = new File(rootDir, filename);

		IWebRootPortalBaseFolder websiteFolder = getWebRootPortalBaseFolder();
		PortalFile websiteTmpFolder = new PortalFile(websiteFolder.getAbsolutePath(rootPath) + ".preview");

		UploadSitePortalFile portalFile = new UploadSitePortalFile(file);
		// Success is judged only by whether the preview folder exists afterwards, because
		// extractZip always returns true and a failed extraction deletes that folder.
		portalFile.extractZip(rootPath);

		if (websiteTmpFolder.exists()) {
			addResponseParameter("doui_message", localize("STR_UNCOMPRESS_EXECUTED_SUCCESSFULLY"));

		} else {
			addResponseParameter("doui_message", localize("STR_UNCOMPRESS_EXECUTED_UNSUCCESSFULLY"));
		}

	}

	private void processPublishAction() throws PortalException {

		String rootPath = getRootPath();
		IWebRootPortalBaseFolder websiteFolder = getWebRootPortalBaseFolder();
		PortalFile websiteTmpFolder = new PortalFile(websiteFolder.getAbsolutePath(rootPath) + ".preview");
		PortalFile websiteOldFolder = new PortalFile(websiteFolder.getAbsolutePath(rootPath) + ".old");
		PortalFile websiteDestFolder = new PortalFile(websiteFolder.getAbsolutePath(rootPath));

		// Publish needs a staged preview directory; without one, nothing on disk is touched.
		if (websiteTmpFolder.exists() && websiteTmpFolder.isDirectory()) {
			// The previous backup is cleared first so the live folder can be renamed to ".old".
			websiteOldFolder.recursiveDelete();

			boolean liveExisted = websiteDestFolder.exists();
			// Short-circuits: when there is no live folder, no rename is tried and liveMoved stays
			// false.
			boolean liveMoved = liveExisted && websiteDestFolder.renameTo(websiteOldFolder);

			// With no live folder, preview is renamed straight into place. With one, the live
			// folder must have moved to ".old" first.
			if ((!liveExisted || liveMoved) && websiteTmpFolder.renameTo(websiteDestFolder)) {
				addResponseParameter("doui_message", localize("STR_PUBLISH_EXECUTED_SUCCESSFULLY"));
			} else {
				// Rolls back: if live had moved to ".old" but preview could not take its place,
				// ".old" is renamed back so the site stays online.
				if (liveMoved) {
					websiteOldFolder.renameTo(websiteDestFolder);
				}
				addResponseParameter("doui_message", localize("STR_PUBLISH_EXECUTED_UNSUCCESSFULLY"));
			}

		} else {
			addResponseParameter("doui_message", localize("STR_PUBLISH_EXECUTED_UNSUCCESSFULLY"));
		}

	}

	/**
	 * Every action targets the default website, whatever site the request came from.
	 */
	private IWebRootPortalBaseFolder getWebRootPortalBaseFolder() throws PortalException {
		IWebsite website = new WebsiteManager().getDefaultWebsite();
		IWebRootPortalBaseFolder websiteFolder = website.getWebRootBaseFolder();
		return websiteFolder;
	}

	/**
	 * Reads the "rootPath" custom property of the service instance behind this source. It fails
	 * when the property is unset and rejects values containing ".." or "//" before any path is
	 * built from them.
	 */
	private String getRootPath() throws PortalException {
		String serviceInstanceId = this.source.getSourceContext().getServiceInstanceConfig().getId();
		String rootPath = ManagerFactory.getServiceInstanceManager().getCustomProperty(sessionConfig, serviceInstanceId, "rootPath", transaction);
		if (rootPath == null) {
			throw new PortalException("rootPath not defined for the service instance " + serviceInstanceId);
		}

		if (rootPath.contains("..") || rootPath.contains("//")) {
			throw new IllegalArgumentException("May not go to parent dir. (rootPath = '" + rootPath + "')");
		}
		
		return rootPath;
	}
}
