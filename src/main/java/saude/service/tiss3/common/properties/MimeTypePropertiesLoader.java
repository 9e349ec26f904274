/*
 * Loads mime.type.properties once into a static table through a lazily built singleton and looks
 * values up by key.
 */
package saude.service.tiss3.common.properties;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import lumis.util.log.ILogger;
import lumis.util.log.LoggerFactory;

import saude.service.tiss3.webservices.rest.common.TissConstants;

public class MimeTypePropertiesLoader {

	protected static ILogger logger = LoggerFactory.getServiceLogger(TissConstants.TISS_LOG_SERVICE_ID.getValue());

	private final String propertiesFileName = "mime.type.properties";

	private static Properties props = null;

	private static MimeTypePropertiesLoader instance = null;

	public static MimeTypePropertiesLoader getInstance() {
		if (instance == null) {
			instance = new MimeTypePropertiesLoader();
		}
		return instance;
	}

	@SuppressWarnings("deprecation")
	private MimeTypePropertiesLoader() {

		props = new Properties();

		// The file is found relative to this class's package; an IOException is logged and leaves
		// props empty.
		InputStream in = this.getClass().getResourceAsStream(propertiesFileName);

		try {

			props.load(in);
			in.close();

		} catch (IOException e) {
			logger.error(e.getMessage(), e);
		}
	}

	public String getValue(String key) {
		// Keys are lowercased before lookup, so getValue("ABC") reads the entry "abc"; entries
		// written with capitals are never found, and a null key throws.
		return props.getProperty(key.toLowerCase());
	}

}
