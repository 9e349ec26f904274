/* Stand-in for the portal server (not here): named values a call reads. */
package lumis.util.parameter;

public interface IParameters {
	<T> T getParameter(String name);

	void setParameter(String name, Object value);
}
