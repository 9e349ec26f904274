/* Stand-in for the portal server (not here): a field holding a group of files. */
package lumis.doui.source.field.type;

import lumis.portal.file.FilesConfig;

public class FilesDataType implements ISourceFieldDataType {
	/** The group of files a field refers to. */
	public static class Data {
		private final FilesConfig filesConfig;

		public Data(FilesConfig filesConfig) {
			this.filesConfig = filesConfig;
		}

		/** The group's id. */
		public String getId() {
			return filesConfig.getId();
		}

		@Override
		public String toString() {
			return filesConfig.getId();
		}
	}
}
