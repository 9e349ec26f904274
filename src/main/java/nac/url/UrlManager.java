package nac.url;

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
 * Gerenciador de URLs do Portal. Por padrão, carrega as chaves do arquivo <code>nac/sas.webservicedefinition.global.xml</code>
 * e as disponibiliza em cache, através do <code>PortalCache</code>. As chaves devem iniciar com <code>nac.url</code>;
 * propriedades sem esse prefixo são ignoradas.<br/>
 * 
 * O gerenciador cacheará todas as URLs de todos os arquivos que forem carregados.
 *
 */
public final class UrlManager {
	
	// Arquivo de defs padrão
	private static final String DEFAULT_URL_FILE_NAME = "nac/sas.webservicedefinition.global.xml";
	// Cache para armazenar as configurações do arquivo de properties
	private static final PortalCache<String> cache = new PortalCache<>(UrlManager.class.getName() + ".cache");
	// Mapeamento dos arquivos carregados e a data de última modificação
	private static final Map<String, Long> fileLastModifiedDates = new HashMap<String, Long>();
	
	/**
	 * Recupera ou carrega a URL para a chave <code>key</code>, para a chave <code>key</code> informada. Carrega
	 * a URL do arquivo <code>nac/sas.webservicedefinition.global.xml</code>, associando com o nome utilizado nesse método
	 * para futuras consultas.
	 * 
	 * @param key Nome utilizado para identificar a URL em questão.
	 * @return URL associada ao nome informado.
	 * @throws PortalException Lançada caso <code>key</code> seja nulo, vazio ou caso não possua o prefixo <code>nac.url</code>
	 *         ou caso haja algum problema no carregamento do arquivo de properties onde a URL está configurada.
	 */
	public static String getUrl(String key) throws PortalException {
		return getUrl(key, DEFAULT_URL_FILE_NAME, PortalBaseFolder.DEF);
	}
	
	/**
	 * Recupera ou carrega a URL para a chave <code>key</code>, para a chave <code>key</code> informada. Carrega
	 * as URLs do arquivo informado, associando-as com os nomes utilizados nesse método como keys.
	 * 
	 * @param key Nome utilizado para identificar a URL em questão.
	 * @param relativeFilePath Caminho relativo do arquivo de properties.
	 * @param folder Pasta base do arquivo de properties.
	 * @return URL associada ao nome informado.
	 * @throws PortalException Lançada caso <code>key</code> seja nulo, vazio ou caso não possua o prefixo <code>nac.url</code>
	 *         ou caso haja algum problema no carregamento do arquivo de properties onde a URL está configurada.
	 */
	public static String getUrl(String key, String relativeFilePath, PortalBaseFolder folder) throws PortalException {
		if (key == null || "".equals(key)) throw new PortalException("A key must be provided.");
		// The prefix is required because only "nac.url" properties are ever cached, so any other
		// key could never be found.
		if (!key.startsWith("nac.url")) throw new PortalException("A key must start with \"nac.url\".");
		if (folder == null) throw new PortalException("A folder (data / def / www) must be provided.");
		
		String filePath = folder.getAbsolutePath(relativeFilePath);
		File file = new File(filePath);
		// Checked before lastModified, which reports 0 for a file that does not exist.
		if (!file.exists()) throw new PortalException("File " + filePath + " doesn't exist.");
		
		// Checa se o arquivo teve a data de última modificação alterada e se não tiver, mantém o valor armazenado em cache.
		Long fileLastModifiedDate = (Long)file.lastModified();
		// On the first call for a file, or when its modification time changes, the whole cache is
		// cleared, including entries from other files. The new time is then recorded.
		synchronized (fileLastModifiedDates) {
			if (!fileLastModifiedDate.equals(fileLastModifiedDates.get(filePath))) {
				cache.clear();
				fileLastModifiedDates.put(filePath, fileLastModifiedDate);
			}
		}
		
		// Entries are keyed by absolute path plus key. For example, "/p/def/nac/a.xml" and
		// "nac.url.x" give "/p/def/nac/a.xml{nac.url.x}", so the same key in two files does not
		// collide.
		String ret = cache.get(filePath + "{" + key + "}");
		// A cache miss reparses the whole file and caches every "nac.url" property in it, not only
		// the requested one.
		if (ret != null) return ret;
		else {
			// Tem que carregar a chave do arquivo.
			Document document = XmlUtil.getDocument(file);
			for (Node property : XmlUtil.selectNodes("properties/property", document.getDocumentElement())) {
				String thisNodeKey = XmlUtil.readAttributeString("name", property);
				if (thisNodeKey != null && !"".equals(thisNodeKey) && thisNodeKey.startsWith("nac.url")) cache.put(filePath + "{" + thisNodeKey + "}", XmlUtil.readNodeString(".", property));
			}
			// Returns null when the file has no property with this key.
			return cache.get(filePath + "{" + key + "}");
		}
	}
	
	/**
	 * Força o <code>UrlManager</code> a limpar o conteúdo existente do cache.
	 */
	public static void clearCache() { cache.clear(); }
}
