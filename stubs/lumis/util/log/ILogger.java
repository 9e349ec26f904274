/* Stand-in for the portal server (not here): the portal's logger. */
package lumis.util.log;

public interface ILogger {
	boolean isDebugEnabled();

	void debug(Object message);

	void debug(Object message, Throwable throwable);

	void info(Object message);

	void warn(Object message);

	void warn(Object message, Throwable throwable);

	void error(Object message);

	void error(Object message, Throwable throwable);
}
