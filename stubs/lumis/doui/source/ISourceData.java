/* Stand-in for the portal server (not here): the values of one source row. */
package lumis.doui.source;

public interface ISourceData {
	<T> T get(String fieldId);

	<T> T get(String fieldId, Class<T> type);

	void put(String fieldId, Object value);

	boolean isEmpty();
}
