/*
 * Thrown by GenericXmlSerializer for XML type names or namespace URIs it cannot handle.
 */
package evtavia.webservice.adapter.serialization;

public class UnsupportedTypeException extends SerializationException {

	public UnsupportedTypeException(String message){
		super(message);
	}
	
	public UnsupportedTypeException(String message, Exception cause){
		super(message, cause);
	}
}
