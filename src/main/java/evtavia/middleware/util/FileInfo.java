package evtavia.middleware.util;

/**
 * A file read from a web service response, ready to be written to the HTTP response: content,
 * content type and Content-Disposition header value.
 */
public class FileInfo {

	private byte[] arquivo;
	private String responseContentType;
	private String responseHeader;

	public byte[] getArquivo() {
		return arquivo;
	}

	public void setArquivo(byte[] arquivo) {
		this.arquivo = arquivo;
	}

	public String getResponseContentType() {
		return responseContentType;
	}

	public void setResponseContentType(String responseContentType) {
		this.responseContentType = responseContentType;
	}

	public String getResponseHeader() {
		return responseHeader;
	}

	public void setResponseHeader(String responseHeader) {
		this.responseHeader = responseHeader;
	}
}
