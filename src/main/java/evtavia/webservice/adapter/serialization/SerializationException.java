package evtavia.webservice.adapter.serialization;

/**
 * Raised when a value cannot be serialized to, or deserialized from, its XML form.
 */
public class SerializationException extends RuntimeException {

	public SerializationException(String message) {
		super(message);
	}

	public SerializationException(String message, Exception cause) {
		super(message, cause);
	}
}
