/* Stand-in for the portal server (not here): hands out loggers, written through log4j 1. */
package lumis.util.log;

import org.apache.log4j.Logger;

public class LoggerFactory {
	public static ILogger getLogger(Class<?> type) {
		return getServiceLogger(type.getName());
	}

	public static ILogger getServiceLogger(String name) {
		final Logger logger = Logger.getLogger(name);
		return new ILogger() {
			public boolean isDebugEnabled() {
				return logger.isDebugEnabled();
			}

			public void debug(Object message) {
				logger.debug(message);
			}

			public void debug(Object message, Throwable throwable) {
				logger.debug(message, throwable);
			}

			public void info(Object message) {
				logger.info(message);
			}

			public void info(Object message, Throwable throwable) {
				logger.info(message, throwable);
			}

			public void warn(Object message) {
				logger.warn(message);
			}

			public void warn(Object message, Throwable throwable) {
				logger.warn(message, throwable);
			}

			public void error(Object message) {
				logger.error(message);
			}

			public void error(Object message, Throwable throwable) {
				logger.error(message, throwable);
			}
		};
	}
}
