/* Stand-in for the portal server (not here): the address files are downloaded from. */
package lumis.portal.file;

public class FileDownloadControllerHtml {
	public static StringBuilder getFileDownloadUrl(String fileId) {
		return getFileDownloadUrl(fileId, false);
	}

	public static StringBuilder getFileDownloadUrl(String fileId, boolean inline) {
		return new StringBuilder("lumis/portal/file/fileDownload.jsp?fileId=" + fileId + (inline ? "&inline=1" : ""));
	}
}
