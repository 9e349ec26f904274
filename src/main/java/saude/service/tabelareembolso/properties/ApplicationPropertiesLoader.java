/*
 * Loads one environment-specific properties file from the classpath into a static Properties table
 * on the first getInstance call, then answers key lookups from it.
 */
package saude.service.tabelareembolso.properties;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import lumis.util.log.ILogger;
import lumis.util.log.LoggerFactory;

import saude.service.tiss3.util.EnvironmentContext;

public class ApplicationPropertiesLoader {
	
	protected static ILogger logger = LoggerFactory.getLogger(ApplicationPropertiesLoader.class);

	
	/**
	 * Field initializers run before the constructor body, so the file name is fixed before loading
	 * starts.
	 */
	private String  propertiesFileName = getPropertiesFileName();
	
	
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
		
		// A relative name resolves in this class's package; a missing file gives null, which
		// props.load rejects with NullPointerException rather than IOException.
		InputStream in = this.getClass().getResourceAsStream(propertiesFileName);
		
		try {
			props.load(in);
			in.close();
		} catch (IOException e) {
			logger.error(e.getMessage(), e);
		}
	}

	private String getPropertiesFileName() {
	  
		String env =  EnvironmentContext.getId();

		// Example: id " QA " gives application.qa.properties; a null or blank id gives
		// application.dev.properties.
		return env != null && !env.trim().isEmpty() ? "application."+env.trim().toLowerCase()+".properties": "application.dev.properties";		
	}
	
	public String getValue(String key) {
		return props.getProperty(key);
	}
	
}
