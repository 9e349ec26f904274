/*
 * Checked exception signalling that the received login token failed validation.
 */
package saude.service.common.loginOdonto;

public class InvalidTokenException extends Exception {

	private static final long serialVersionUID = 1L;
	
	public InvalidTokenException(String message) {
		super(message);
	}
	
}
