package evtavia.webservice;

/**
 * Raised when a web service adapter definition (or other configuration) is missing or inconsistent.
 */
public class InvalidConfigurationException extends RuntimeException {

	public InvalidConfigurationException(String message) {
		super(message);
	}

	public InvalidConfigurationException(String message, Throwable cause) {
		super(message, cause);
	}
}
