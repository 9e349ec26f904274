/*
 * Reads the environment's application properties file once, through a lazily created singleton,
 * and serves its values by key; load errors go to the service logger named by
 * TissConstants.TISS_LOG_SERVICE_ID.
 */
package saude.service.tiss3.common.properties;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import lumis.util.log.ILogger;
import lumis.util.log.LoggerFactory;

import saude.service.tiss3.util.EnvironmentContext;
import saude.service.tiss3.webservices.rest.common.TissConstants;

public class ApplicationPropertiesLoader {

	protected static ILogger logger = LoggerFactory.getServiceLogger(TissConstants.TISS_LOG_SERVICE_ID.getValue());

	private String propertiesFileName = getPropertiesFileName();

	/**
	 * props is static and replaced by each construction; getInstance constructs only while
	 * instance is still null.
	 */
	private static Properties props = null;

	private static ApplicationPropertiesLoader instance = null;

	public static ApplicationPropertiesLoader getInstance() {
		if (instance == null) {
			instance = new ApplicationPropertiesLoader();
		}
		return instance;
	}

	@SuppressWarnings("deprecation")
	private ApplicationPropertiesLoader() {

		props = new Properties();

		// The name resolves next to this class in its package; read failures are logged and leave
		// props empty.
		InputStream in = this.getClass().getResourceAsStream(propertiesFileName);

		try {
			props.load(in);
			in.close();
		} catch (IOException e) {
			logger.error(e.getMessage(), e);
		}
	}

	private String getPropertiesFileName() {

		String env = EnvironmentContext.getId();

		// A set id such as "Prod" selects application.prod.properties; otherwise the dev file is
		// used.
		return env != null && !env.trim().isEmpty() ? "application." + env.trim().toLowerCase() + ".properties" : "application.dev.properties";
	}

	public String getValue(String key) {
		return props.getProperty(key);
	}

}
