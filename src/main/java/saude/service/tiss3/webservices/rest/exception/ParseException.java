/*
 * Checked exception for parse failures, carrying no message or cause.
 */
package saude.service.tiss3.webservices.rest.exception;

public class ParseException extends Exception {
	private static final long serialVersionUID = 1L;
}
