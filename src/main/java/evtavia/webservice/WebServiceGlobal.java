/*
 * Reads string properties from XML definition files and keeps them in per-definition maps held in
 * a PortalCache. getCachedKey finds or creates the map for a definition and returns a cached value
 * when present. On a miss it picks the file, node path and key attribute for that definition,
 * parses the file, and stores every entry in the map. Load failures are logged and yield null.
 */
package evtavia.webservice;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import lumis.portal.PortalContext;
import lumis.portal.PortalException;
import lumis.portal.cache.PortalCache;
import lumis.util.XmlUtil;
import lumis.util.log.ILogger;
import lumis.util.log.LoggerFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * 
 * Lê o arquivo xml /sas.webservicedefinition.global.xml e armazena as
 * propriedades em cache.
 * 
 *
 */
public class WebServiceGlobal {
	
	private static final ILogger LOGGER = LoggerFactory.getServiceLogger(WebServiceGlobal.class.getPackage().getName());
	
	private static final String CACHE_NAME = "webservice.global";
	
	public static final String SAUDE_DEFINITION = "saude";
	public static final String ALOG_DEFINITION = "br/com/evtavia/arealogada/service";
	public static final String SAI_DEFINITION = "sai";
	public static final String PPA_DEFINITION = "ppa";
	public static final String NAC_DEFINITION = "nac";
	public static final String GLOBAL_TIMEOUT_DEFINITION = "evtavia/sas.webservicedefinition.global.timeout.xml";
	
	private static final String DEFAULT_XPATH = "webServiceAdapterGlobalDefinition/properties/property";
	private static final String ALOG_XPATH = "webServiceDefinition/properties/property";
	private static final String GLOBAL_TIMEOUT_XPATH = "properties/entry";
	private static final String ALOG_FILE = "/arealogada.webservicedefinition.xml";
	private static final String DEFAULT_FILE = "/sas.webservicedefinition.global.xml";
	private static final String DEFAULT_ATTRIBUTE = "name";
	private static final String GLOBAL_TIMEOUT_ATTRIBUTE = "key";

	private static DocumentBuilderFactory documentBuilderFactory;
	
	/**
	 * Maps a definition name to its property map; the max age is set once in the static block
	 * below.
	 */
	private static PortalCache<HashMap<String,String>> cache = new PortalCache<HashMap<String,String>>(CACHE_NAME);
	
	static {
		cache.setMaxAgeSeconds(-1);
		try {
			// A single factory is configured once and shared by every load. It turns off external
			// DTD loading, external general and parameter entities, entity expansion and XInclude.
			// Any failure here becomes a RuntimeException, so class initialization fails.
			documentBuilderFactory = DocumentBuilderFactory.newInstance();
			documentBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			documentBuilderFactory.setAttribute("http://apache.org/xml/properties/input-buffer-size", new Integer(8192));
			documentBuilderFactory.setFeature("http://apache.org/xml/features/dom/defer-node-expansion", false);
			documentBuilderFactory.setNamespaceAware(true);
			documentBuilderFactory.setFeature("http://javax.xml.XMLConstants/feature/secure-processing", true);
			documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			documentBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			documentBuilderFactory.setExpandEntityReferences(false);
			documentBuilderFactory.setXIncludeAware(false);
		} catch (Exception e){
			throw new RuntimeException("Error initializing DocumentBuilderFactory" , e);
		}
	}
	
	private WebServiceGlobal() {		
	}
	
	/**
	 * Lookups for one definition run under that definition's map lock. A key absent from the file
	 * is never stored, so each later lookup for it parses the file again and returns null.
	 */
	public static String getCachedKey(String definition, String key) {
		HashMap<String,String> map = cache.get(definition);
		if (map == null) {
			map = new HashMap<String,String>();
			cache.put(definition, map);
		}
		synchronized (map) {
			String cachedKey = map.get(key);
			if (cachedKey == null) {
				return loadFromFile(definition, key, map);
			} else {
				return cachedKey;
			}
		}
	}
	
	private static String loadFromFile(String definition, String key, Map<String, String> map) {

		String file = null;		
		String xpath = null;
		String attribute = null;
		
		// Each definition has its own file, node path and key attribute
		if (ALOG_DEFINITION.equals(definition)) {
			file = ALOG_DEFINITION + ALOG_FILE;
			xpath = ALOG_XPATH;
			attribute = DEFAULT_ATTRIBUTE;
		} else if (GLOBAL_TIMEOUT_DEFINITION.equals(definition)){
			// For the timeout definition the name is itself the file path, and entries are keyed
			// by their "key" attribute.
			file = GLOBAL_TIMEOUT_DEFINITION;
			xpath = GLOBAL_TIMEOUT_XPATH;
			attribute = GLOBAL_TIMEOUT_ATTRIBUTE;
		} else {
			// For example, "saude" gives the file "saude/sas.webservicedefinition.global.xml",
			// read with DEFAULT_XPATH and the "name" attribute.
			file = definition+DEFAULT_FILE;
			xpath = DEFAULT_XPATH;
			attribute = DEFAULT_ATTRIBUTE;
		}
		return loadFromFile(file, xpath, attribute, key, map);
	}
	
	@SuppressWarnings("unchecked")
	private static String loadFromFile(String file, String xpath, String attribute, String key, Map<String, String> map) {
		try {
			String webdefn = PortalContext.getDefinitionPath(file);
			DocumentBuilder db = documentBuilderFactory.newDocumentBuilder();
			File xmlFile = new File(webdefn);
			// A missing file throws here, and the catch below turns that into a logged error and a
			// null result.
			if (!xmlFile.exists()) {
				throw new PortalException("Arquivo de defini\u00c3\u00a7\u00c3\u00a3o n\u00c3\u00a3o existente.");
			}
			Document doc = db.parse(xmlFile);
			String loadedKey = null;
			final Node[] nodes = XmlUtil.selectNodes(xpath, doc);
            for (int i = 0; i < nodes.length; i++) {
                String name = XmlUtil.readAttributeString(attribute, nodes[i]);
                String value = nodes[i].getTextContent();
                // Every entry goes into the map, not only the requested key, so one parse serves
                // later lookups. If a name repeats, the last node wins both in the map and in
                // loadedKey.
                map.put(name, value);
                if (key.equals(name)) {
                    loadedKey = value;
                }
            }
			return loadedKey;
		} catch (Exception e) {
			// Entries already put before the failure stay in the map.
			LOGGER.error("Erro ao carregar propriedade. File " + file + " key " + key + " attribute" + attribute, e);
			return null;
		}		
	}
}
