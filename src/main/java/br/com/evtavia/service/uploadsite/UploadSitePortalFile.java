/*
 * Wraps an uploaded zip file whose extraction is sent as a cluster command with durable and
 * total-order flags. Each run unpacks the zip into the default website's "<rootPath>.preview"
 * folder. The command is an inner class, so it carries a reference to the enclosing file. When
 * serialized, that file is replaced by its PortalFilePath and resolved back into an
 * UploadSitePortalFile on the receiving side.
 */
package br.com.evtavia.service.uploadsite;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.ObjectStreamException;
import java.io.Serializable;
import java.nio.file.Files;
import java.util.EnumSet;

import lumis.portal.cluster.IClusterCommand;
import lumis.portal.cluster.IClusterManager;
import lumis.portal.cluster.IClusterTransmission;
import lumis.portal.filesystem.PortalFile;
import lumis.portal.filesystem.PortalFilePath;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.website.IWebRootPortalBaseFolder;
import lumis.portal.website.IWebsite;
import lumis.portal.website.WebsiteManager;
import lumis.util.FileUtil;

public class UploadSitePortalFile extends PortalFile {
	
	public UploadSitePortalFile(File file) {
		super(file);
	}

	public UploadSitePortalFile(PortalFilePath portalFilePath) {
		super(portalFilePath);
	}
	

	/**
	 * Always returns true; extraction errors on a node are printed and remove the preview folder,
	 * but are never returned.
	 */
	public boolean extractZip(String rootPath) {									
		// The handler checks the preview folder as soon as this returns, so its report depends on
		// the local run having finished by then.
		sendClusterCommand(new ExtractZipCommand(rootPath));
		return true;
	}
	
	static public void sendClusterCommand(ExtractZipCommand extractZipCommand) {
			
		IClusterManager clusterManager = ManagerFactory.getClusterManager();
		IClusterCommand command = clusterManager.createClusterCommand(extractZipCommand);
		
		command.getFlags().addAll(EnumSet.of(IClusterTransmission.Flag.DURABLE, 
				IClusterTransmission.Flag.TOTAL_ORDER, 
				IClusterTransmission.Flag.WAIT_LOCAL_PROCESSING));
		clusterManager.send(command);
	
	}
	
	/**
	 * Being a non-static inner class, serializing this command also serializes its enclosing
	 * UploadSitePortalFile, which goes through writeReplace below.
	 */
	private class ExtractZipCommand implements Runnable, Serializable {
		
		private static final long serialVersionUID = -4210228616513429897L;
		
		private final String rootPath;
		
		public ExtractZipCommand(String rootPath) {
			this.rootPath = rootPath;
		}
		
		@Override
		public void run() {
			// Any failure is printed to stderr and removes the preview folder, and the input stream is
			// never closed.
			File websiteDestFolder = null;
			try {
				IWebsite website = new WebsiteManager().getDefaultWebsite();
				IWebRootPortalBaseFolder websiteFolder = website.getWebRootBaseFolder();
				// The same "<rootPath>.preview" path the handler checks and publishes, resolved on
				// the node that runs the command.
				websiteDestFolder = new File(websiteFolder.getAbsolutePath(rootPath) + ".preview");
				
				// Reads the enclosing zip file itself; the path must exist on the node running the
				// command.
				InputStream inputStream = new FileInputStream(UploadSitePortalFile.this);
				FileUtil.extractZip(inputStream, websiteDestFolder);
				
				
			} catch (Exception e) {
				// A failure removes any partly extracted preview folder, so the handler's
				// existence check reports the uncompress as unsuccessful.
				e.printStackTrace();
				if (websiteDestFolder != null) {
					deleteRecursively(websiteDestFolder);
				}
			}
		}

		/**
		 * Deletes depth-first. A symbolic link is deleted as a link without listing its target, so
		 * content outside the preview folder is not removed through a link.
		 */
		private void deleteRecursively(File file) {
			if (!Files.isSymbolicLink(file.toPath())) {
				File[] children = file.listFiles();
				if (children != null) {
					for (File child : children) {
						deleteRecursively(child);
					}
				}
			}
			file.delete();
		}

		@Override
		public String toString() {
			// Shows the enclosing file in cluster logs.
			return "PortalFileExtractZip[" + UploadSitePortalFile.this + "]";
		}
	}
	
	/**
	 * Serialized form that holds only the portal path; readResolve turns it back into an
	 * UploadSitePortalFile after deserialization.
	 */
	private static class SerializedData implements Serializable {

		private final PortalFilePath portalFilePath;

		public SerializedData(PortalFilePath portalFilePath) {
			this.portalFilePath = portalFilePath;
		}

		private Object readResolve() throws ObjectStreamException {
			return new UploadSitePortalFile(this.portalFilePath);
		}
	}
	
	/**
	 * Swaps this file for a SerializedData during serialization, so the file crosses the cluster
	 * as its PortalFilePath.
	 */
	private Object writeReplace() {
		return new SerializedData(getPortalFilePath());
	}
}
