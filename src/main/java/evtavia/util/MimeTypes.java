package evtavia.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps the content types of downloaded documents to file extensions.
 */
public class MimeTypes {

	private static final Map<String, String> extensionsByContentType = new HashMap<String, String>();

	static {
		extensionsByContentType.put("application/pdf", ".pdf");
		extensionsByContentType.put("application/x-pdf", ".pdf");
		extensionsByContentType.put("image/jpeg", ".jpg");
		extensionsByContentType.put("image/jpg", ".jpg");
		extensionsByContentType.put("image/pjpeg", ".jpg");
		extensionsByContentType.put("image/png", ".png");
		extensionsByContentType.put("image/gif", ".gif");
		extensionsByContentType.put("image/bmp", ".bmp");
		extensionsByContentType.put("image/tiff", ".tif");
		extensionsByContentType.put("application/msword", ".doc");
		extensionsByContentType.put("application/vnd.openxmlformats-officedocument.wordprocessingml.document", ".docx");
		extensionsByContentType.put("application/vnd.ms-excel", ".xls");
		extensionsByContentType.put("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", ".xlsx");
		extensionsByContentType.put("application/vnd.ms-powerpoint", ".ppt");
		extensionsByContentType.put("application/vnd.openxmlformats-officedocument.presentationml.presentation", ".pptx");
		extensionsByContentType.put("application/rtf", ".rtf");
		extensionsByContentType.put("application/zip", ".zip");
		extensionsByContentType.put("application/x-zip-compressed", ".zip");
		extensionsByContentType.put("text/plain", ".txt");
		extensionsByContentType.put("text/csv", ".csv");
		extensionsByContentType.put("text/html", ".html");
		extensionsByContentType.put("text/xml", ".xml");
		extensionsByContentType.put("application/xml", ".xml");
	}

	/**
	 * Returns the extension with its dot, e.g. "application/pdf" gives ".pdf". Parameters such as
	 * "; charset=UTF-8" and letter case are ignored. An unknown or null content type gives "",
	 * so nothing is appended to the file name.
	 */
	public static String getFileExtension(String contentType) {
		if (contentType == null) {
			return "";
		}
		int posSemiColon = contentType.indexOf(';');
		String mimeType = (posSemiColon >= 0 ? contentType.substring(0, posSemiColon) : contentType).trim().toLowerCase();
		String extension = extensionsByContentType.get(mimeType);
		return (extension == null) ? "" : extension;
	}
}
