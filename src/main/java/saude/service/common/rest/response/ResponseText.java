package saude.service.common.rest.response;

/**
 * The HTTP status and body text of a REST call's answer.
 */
public class ResponseText {

	private final int status;
	private final String response;

	public ResponseText(int status, String response) {
		this.status = status;
		this.response = response;
	}

	public int getStatus() {
		return status;
	}

	public String getResponse() {
		return response;
	}
}
