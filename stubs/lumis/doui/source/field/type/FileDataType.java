/* Stand-in for the portal server (not here): a file field; its value is the uploaded file. */
package lumis.doui.source.field.type;

import java.io.File;

import lumis.portal.file.metadata.FileMacrotype;
import lumis.portal.file.metadata.IFileMetadata;

public class FileDataType implements ISourceFieldDataType {
	/** An uploaded file, kept where getFullPath says until the handler stores it. */
	public static class Data {
		private final File file;
		private final String contentType;

		public Data(File file, String contentType) {
			this.file = file;
			this.contentType = contentType;
		}

		public String getName() {
			return file.getName();
		}

		public String getContentType() {
			return contentType;
		}

		public String getFullPath() {
			return file.getAbsolutePath();
		}

		public IFileMetadata getMetadata() {
			return () -> FileMacrotype.fromContentType(contentType);
		}
	}
}
