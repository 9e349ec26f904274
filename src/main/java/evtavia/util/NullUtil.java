package evtavia.util;

/**
 * Null-safe helpers for building log and debug text.
 */
public class NullUtil {

	/**
	 * Returns the object's toString, or "null" when the object is null.
	 */
	public static String toString(Object object) {
		return (object == null) ? "null" : object.toString();
	}
}
