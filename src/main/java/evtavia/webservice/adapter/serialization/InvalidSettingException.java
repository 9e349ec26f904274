package evtavia.webservice.adapter.serialization;

/**
 * Raised when a serializer is initialized with a serialization setting it cannot use.
 */
public class InvalidSettingException extends SerializationException {

	public InvalidSettingException(String message, Exception cause) {
		super(message, cause);
	}
}
