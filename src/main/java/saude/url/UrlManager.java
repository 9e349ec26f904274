package saude.url;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import lumis.portal.PortalException;
import lumis.portal.cache.PortalCache;
import lumis.portal.filesystem.PortalBaseFolder;
import lumis.util.XmlUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Fornece uma interface para mais fácil obtenção de URLs
 */
public final class UrlManager {
	private static final String DEFAULT_URL_FILE_NAME = "saude/sas.webservicedefinition.global.xml";
	/**
	 * URL values are cached under the key "filePath{key}", so the same key in two different files
	 * never collides.
	 */
	private static final PortalCache<String> cache = new PortalCache<String>(
			UrlManager.class.getName() + ".cache");
	/**
	 * Holds the last seen modification time per absolute file path; a path not yet seen maps to
	 * null, which forces a cache clear on its first use.
	 */
	private static final Map<String, Long> fileLastModifiedDates = new HashMap<String, Long>();

	public static String getUrl(String key) throws PortalException {
		// With no file given, the key is looked up in the default definition file under the DEF
		// base folder.
		return getUrl(key, DEFAULT_URL_FILE_NAME, PortalBaseFolder.DEF);
	}

	public static String getUrl(String key, String relativeFilePath,
			PortalBaseFolder folder) throws PortalException {

		if (key == null || "".equals(key)) {
			throw new PortalException("A key must be provided.");
		}

		if (folder == null) {
			throw new PortalException(
					"A folder (data / def / www) must be provided.");
		}

		String filePath = folder.getAbsolutePath(relativeFilePath);

		File file = new File(filePath);
		if (!file.exists()) {
			throw new PortalException("File " + filePath + " doesn't exist.");
		}

		Long fileLastModifiedDate = file.lastModified();
		// Any change to one file clears the whole cache, including entries read from other files,
		// which are then reread on demand.
		synchronized (fileLastModifiedDates) {
			if (!fileLastModifiedDate.equals(fileLastModifiedDates.get(filePath))) {
				// o .XML foi alterado desde a última verificação
				// logo, o cache deve ser limpo para refletir as alterações feitas
				// nas URLs.
				cache.clear();
				fileLastModifiedDates.put(filePath, fileLastModifiedDate);
			}
		}

		// A miss reparses the whole file and caches every named property, so later keys from the
		// same file are served without parsing.
		String ret = cache.get(filePath + "{" + key + "}");

		if (ret == null) {
			Document document = XmlUtil.getDocument(file);

			// varre o XML e armazena tudo no cache para futuramente não
			// precisar varrê-lo novamente.
			for (Node node : XmlUtil.selectNodes("properties/property",
					document.getDocumentElement())) {
				String thisNodeKey = XmlUtil.readAttributeString("name", node);
				if (thisNodeKey != null && !"".equals(thisNodeKey)) {
					cache.put(filePath + "{" + thisNodeKey + "}",
							XmlUtil.readNodeString(".", node));
				}
			}

			// Still null when the file has no property with this name; callers receive null rather
			// than an exception.
			ret = cache.get(filePath + "{" + key + "}");
		}

		return ret;

	}

	/**
	 * Limpa o {@link PortalCache} de URLs para forçar uma releitura.
	 */
	public static void clearCache() {
		cache.clear();
	}
}
