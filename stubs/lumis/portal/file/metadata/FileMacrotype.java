/* Stand-in for the portal server (not here): the broad kind of a file. */
package lumis.portal.file.metadata;

public enum FileMacrotype {
	IMAGE, DOCUMENT, OTHER;

	public static FileMacrotype fromContentType(String contentType) {
		if (contentType == null)
			return OTHER;
		if (contentType.startsWith("image/"))
			return IMAGE;
		return contentType.startsWith("text/") || contentType.contains("pdf") || contentType.contains("officedocument") || contentType.contains("msword") ? DOCUMENT : OTHER;
	}
}
