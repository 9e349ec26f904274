/*
 * Immutable pair holding one HTTP header name and its value, as returned by RestAuthentication
 * implementations.
 */
package saude.service.common.rest.authentication;

public class Header {

	private final String headerName;
	private final String headerValue;
	
	public Header(String header, String value) {
		headerName = header;
		headerValue = value;
	}
	
	public String getHeader() {
		return headerName;
	}
	
	public String getValue() {
		return headerValue;
	}
	
}
