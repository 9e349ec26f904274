/* Stand-in for the portal server (not here): the portal's logger. */
package lumis.util.log;

public interface ILogger {
	boolean isDebugEnabled();

	void debug(Object message);

	void debug(Object message, Throwable throwable);

	void info(Object message);

	default void info(Object message, Throwable throwable) {
		info(message + (throwable == null ? "" : ": " + throwable));
	}

	default boolean isInfoEnabled() {
		return true;
	}

	void warn(Object message);

	void warn(Object message, Throwable throwable);

	void error(Object message);

	void error(Object message, Throwable throwable);
}
