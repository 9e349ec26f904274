/*
 * Maps a MIME type string to a file-extension constant, case-insensitively, with unknown for
 * anything not listed.
 */
package saude.service.common.files;

public class MimeTypeUtil {

	/**
	 * The constants are lowercase extension words, so name() yields the extension text, for
	 * example Extensao.pdf.name() gives "pdf".
	 */
	public enum Extensao {
		doc,
		txt,
		gif,
		jpg,
		jpeg,
		png,
		htm,
		html,
		bmp,
		pdf,
		xls,
		csv,
		prn,
		unknown;
	}
	
	public static Extensao getExtensao(String mimeType){
		
		// Default result: a null argument matches no literal in equalsIgnoreCase, so null and any
		// unlisted type both return unknown.
		Extensao extensao = Extensao.unknown;
		
		// The generic binary type application/octet-stream is grouped with Word and also yields
		// doc.
		if ("application/msword".equalsIgnoreCase(mimeType) || "application/octet-stream".equalsIgnoreCase(mimeType)) {
			extensao = Extensao.doc;
		} else if ("text/plain".equalsIgnoreCase(mimeType)) {
			extensao = Extensao.txt;
		} else if ("image/txt".equalsIgnoreCase(mimeType)) { // Este é um tipo
																// não
																// registrado e
																// assume-se
																// extensão txt
			extensao = Extensao.txt;
		} else if ("image/gif".equalsIgnoreCase(mimeType)) {
			extensao = Extensao.gif;
		} else if ("image/jpeg".equalsIgnoreCase(mimeType)) {
			// Matching ignores case, so "IMAGE/JPEG" and image/pjpeg both give jpg; no branch
			// returns jpeg.
			extensao = Extensao.jpg;
		} else if ("image/pjpeg".equalsIgnoreCase(mimeType)) {
			extensao = Extensao.jpg;
		} else if ("image/png".equalsIgnoreCase(mimeType)) {
			extensao = Extensao.png;
		} else if ("text/html".equalsIgnoreCase(mimeType)) {
			extensao = Extensao.html;
		} else if ("image/bmp".equalsIgnoreCase(mimeType)) {
			extensao = Extensao.bmp;
		} else if ("application/pdf".equalsIgnoreCase(mimeType)) {
			extensao = Extensao.pdf;
		} else if ("application/vnd.ms-excel".equalsIgnoreCase(mimeType)) {
			extensao = Extensao.xls;
		} else if ("text/comma-separated-values".equalsIgnoreCase(mimeType)) {
			extensao = Extensao.csv;
		} else if ("application/remote-printing".equalsIgnoreCase(mimeType)) {
			extensao = Extensao.prn;
		}
		
		return extensao;
	}
}
