package saude.service.common.rest.properties;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import lumis.util.log.ILogger;
import lumis.util.log.LoggerFactory;

import saude.service.tiss3.util.EnvironmentContext;

/**
 * The REST gateway's settings (URLs, users, passwords, timeouts), read once from
 * application.&lt;environment&gt;.properties beside this class, application.dev.properties when no
 * environment is set; the same API as the tiss3 and tabelareembolso ApplicationPropertiesLoader.
 */
public class CommonRestPropertiesLoader {

	private static ILogger logger = LoggerFactory.getLogger(CommonRestPropertiesLoader.class);

	private static CommonRestPropertiesLoader instance = null;

	private final Properties props = new Properties();

	public static synchronized CommonRestPropertiesLoader getInstance() {
		if (instance == null)
			instance = new CommonRestPropertiesLoader();
		return instance;
	}

	private CommonRestPropertiesLoader() {
		String env = EnvironmentContext.getId();
		String fileName = env != null && !env.trim().isEmpty() ? "application." + env.trim().toLowerCase() + ".properties" : "application.dev.properties";
		try (InputStream in = getClass().getResourceAsStream(fileName)) {
			if (in == null)
				logger.error("Arquivo de propriedades não encontrado: " + fileName);
			else
				props.load(in);
		} catch (IOException e) {
			logger.error(e.getMessage(), e);
		}
	}

	public String getValue(String key) {
		return props.getProperty(key);
	}
}
