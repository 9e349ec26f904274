/* Stand-in for the portal server (not here): a file field; its value is a file. */
package lumis.doui.source.field.type;

import java.io.File;

import lumis.portal.file.metadata.FileMacrotype;
import lumis.portal.file.metadata.IFileMetadata;

public class FileDataType implements ISourceFieldDataType {
	/** A file field's value: an upload kept where getFullPath says, or a stored file by its id. */
	public static class Data {
		private String fileId;
		private String name;
		private String contentType;
		private long fileSize;
		private String fullPath;

		public Data() {
		}

		public Data(File file, String contentType) {
			this.name = file.getName();
			this.fullPath = file.getAbsolutePath();
			this.fileSize = file.length();
			this.contentType = contentType;
		}

		/** A file the file manager keeps (null when there is none). */
		public Data(lumis.portal.file.FileConfig fileConfig, lumis.util.ITransaction transaction) {
			this(new lumis.standin.FileManager().getFile(null, fileConfig, transaction), fileConfig.getContentType());
			this.fileId = fileConfig.getId();
			this.name = fileConfig.getName();
		}

		public String getFileId() {
			return fileId;
		}

		public void setFileId(String fileId) {
			this.fileId = fileId;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getContentType() {
			return contentType;
		}

		public void setContentType(String contentType) {
			this.contentType = contentType;
		}

		public long getFileSize() {
			return fileSize;
		}

		public void setFileSize(long fileSize) {
			this.fileSize = fileSize;
		}

		public String getFullPath() {
			return fullPath;
		}

		public void setFullPath(String fullPath) {
			this.fullPath = fullPath;
		}

		public IFileMetadata getMetadata() {
			return () -> FileMacrotype.fromContentType(contentType);
		}

		/** The file as a page links it: a stored file's download address, an upload's name. */
		@Override
		public String toString() {
			return fileId == null ? name : lumis.portal.file.FileDownloadControllerHtml.getFileDownloadUrl(fileId).toString();
		}
	}
}
