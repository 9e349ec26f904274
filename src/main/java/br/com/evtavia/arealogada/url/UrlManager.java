package br.com.evtavia.arealogada.url;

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
 * Reads "arealogada.url" properties from an XML file into a shared cache, and reloads when the
 * file's last-modified time changes.
 */
public final class UrlManager {

	private static final String DEFAULT_URL_FILE_NAME = "br/com/evtavia/arealogada/service/arealogada.webservicedefinition.xml";
	private static final PortalCache<String> cache = new PortalCache<String>(UrlManager.class.getName() + ".cache");
	/**
	 * Key: filePath; Value: The last modified date of the file (long).
	 */
	private static final Map<String,Long> fileLastModifiedDates = new HashMap<String,Long>();

	/**
	 * Uses the default definition file in the def folder.
	 */
	public static String getUrl(String key) throws PortalException {
		return getUrl(key,DEFAULT_URL_FILE_NAME,PortalBaseFolder.DEF);
	}
	
	/**
	 * 
	 * @param key Must start with "arealogada.url". Example: "arealogada.url.segurado.telefone.params".
	 * @param relativeFilePath The file to be extracted the properties.
	 * @param folder The file is at data folder? or def folder? or www folder?
	 */
	public static String getUrl(String key, String relativeFilePath, PortalBaseFolder folder) throws PortalException {
		if (key==null || "".equals(key)) {
			throw new PortalException("A key must be provided.");
		} else if (!key.startsWith("arealogada.url")) {
			throw new PortalException("A key must start with \"arealogada.url\".");
		} else if (folder == null) {
			throw new PortalException("A folder (data / def / www) must be provided.");
		}
		
		String filePath = folder.getAbsolutePath(relativeFilePath);
		
		// Every time getUrl is called, check if the file was modified.
		// If it was, reload it.
		File file = new File(filePath);
		if (!file.exists()) {
			throw new PortalException("File " + filePath + " doesn't exist."); 
		}
		
		// When any tracked file shows a new date, the whole cache is cleared, including entries
		// from other files. The first call for a path always clears it, because no date is
		// recorded yet.
		Long fileLastModifiedDate = file.lastModified();
		synchronized (fileLastModifiedDates) {
			if (!fileLastModifiedDate.equals(fileLastModifiedDates.get(filePath))) {
				cache.clear();
				fileLastModifiedDates.put(filePath, fileLastModifiedDate);
			}
		}
		
		// Cache keys join the path and the property name, e.g. "/x/file.xml{arealogada.url.a}", so
		// two files can hold the same name without collision.
		String ret = cache.get(filePath + "{" + key + "}");
		// On a miss, the whole file is parsed and every "arealogada.url" property is cached, so
		// later keys are found without parsing again.
		if (ret == null) {
			Document document = XmlUtil.getDocument(file);
			
			Node[] nodes = XmlUtil.selectNodes("properties/property", document.getDocumentElement());
			
			for (Node node : nodes) {
				String thisNodeKey = XmlUtil.readAttributeString("name", node);
				if (thisNodeKey!=null && !"".equals(thisNodeKey) && thisNodeKey.startsWith("arealogada.url")) {
					cache.put(filePath + "{" + thisNodeKey + "}", XmlUtil.readNodeString(".", node));
				}
			}
			
			ret = cache.get(filePath + "{" + key + "}");
			
		}
		
		// Null when the file has no property with this key.
		return ret;
	}
		
	public static void clearCache() {
		cache.clear();
	}
	
}
