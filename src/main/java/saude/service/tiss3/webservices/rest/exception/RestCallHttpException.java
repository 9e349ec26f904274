/*
 * Checked exception for a failed REST call that carries the JSON error body, with no message or
 * cause set.
 */
package saude.service.tiss3.webservices.rest.exception;

import saude.service.tiss3.util.json.JSONObject;

public class RestCallHttpException extends Exception {
	private static final long serialVersionUID = 1L;
	private JSONObject httpErrorMessage;

	public JSONObject getHttpErrorMessage() {
		return httpErrorMessage;
	}

	/**
	 * Replaces the same object that getHttpErrorMessage returns.
	 */
	public void setCustomMessage(JSONObject httpErrorMessage) {
		this.httpErrorMessage = httpErrorMessage;
	}

	public RestCallHttpException(JSONObject httpErrorMessage) {
		this.httpErrorMessage = httpErrorMessage;
	}

	public RestCallHttpException() {
		super();
	}

}
