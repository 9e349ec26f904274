/*
 * Reads named settings from an XML definition file and a key file, both found through
 * PortalContext.getDefinitionPath, and keeps each value in a static PortalCache keyed by the
 * setting name. Each getter first checks the cache. On a miss it checks that the file exists,
 * reads it as UTF-8, parses it, and scans the property elements for one whose name attribute
 * matches. It then stores that element's text content and returns it. While a value stays cached,
 * later calls for that key skip the file entirely.
 */
package saude.service.common.files;

import java.io.File;
import java.io.IOException;

import lumis.portal.PortalContext;
import lumis.portal.PortalException;
import lumis.portal.UnexpectedException;
import lumis.portal.cache.PortalCache;
import lumis.util.TextUtil;
import lumis.util.XmlUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class GlobalFileProperty {
	/**
	 * Expected to hold webServiceAdapterGlobalDefinition/properties/property elements whose name
	 * attribute equals one of the three property-name constants below.
	 */
	private static final String PROPERTIES_FILE_PATH = "/saude/sas.webservicedefinition.global.xml"; 
	private static final String PROPERTIES_PATHS = "saude.url.services.common.files";
	private static final String PROPERTIES_DOCTYPE_DOWNLOAD = "saude.doctype.download.services.common.files";
	private static final String PROPERTIES_DOCTYPE_UPLOAD = "saude.doctype.upload.services.common.files";
	/**
	 * Read whole as plain text by getKey and never parsed as XML.
	 */
	private static final String KEY_PATH = "/saude/proxy/key/Rijndael_128.key";
	private static final String KEY = "saude.file.key";
	/**
	 * Static, so every instance, including the separate ones XmlFileEncript creates, shares the
	 * same cached values; the keys are the property-name constants and KEY.
	 */
	private static final PortalCache<String> property = new PortalCache<String>(GlobalFileProperty.class.getName());

	/**
	 * Recupera a url do web service de downlod da global xml
	 * @return
	 * @throws UnexpectedException
	 * @throws PortalException
	 */
	public String getUrlDownload() throws UnexpectedException, PortalException {
		String definition = null;

		// Miss path: until a value has been stored for this key, every call reads and parses the
		// definition file again.
		if (property != null && property.get(PROPERTIES_PATHS) == null) {
			

			String definitionFilePath = PortalContext.getDefinitionPath(PROPERTIES_FILE_PATH);

			File definitionFile = new File(definitionFilePath);
			// A missing file fails before any read, and nothing is cached.
			if (!definitionFile.exists()) {
				throw new UnexpectedException("Arquivo de definição não Encontrado");
			}

			try {
				definition = TextUtil.readFile(definitionFilePath, "UTF-8");
			} catch (IOException e) {
				// The IOException becomes an unchecked RuntimeException carrying only its message,
				// so it escapes the declared PortalException and UnexpectedException types.
				throw new RuntimeException("Unexpected error: " + e.getMessage());
			}

			Document document = XmlUtil.getDocument(definition);
			// The loop variable shadows the cache field, so inside the loop the cache is reached
			// as this.property. The first element whose name matches wins, and any later duplicate
			// is ignored.
			for (Node property : XmlUtil.selectNodes("webServiceAdapterGlobalDefinition/properties/property", document)) {
				String propertyName = XmlUtil.readAttributeString("name", property);
				if (propertyName != null && propertyName.equals(PROPERTIES_PATHS)) {
					this.property.put(PROPERTIES_PATHS, XmlUtil.getTextContent(property));
					return XmlUtil.getTextContent(property);
				}
			}

			// Reached when no property element has the wanted name; nothing is cached, so the next
			// call repeats the read.
			throw new UnexpectedException("Nenhum doctype foi especificado para o download do arquivo");
		} else {
			return property.get(PROPERTIES_PATHS);
		}
	}

	
	/**
	 * Recupera o DocType do web Service da global xml
	 * @return
	 * @throws UnexpectedException
	 * @throws PortalException
	 */
	public String getDocTypeDownload() throws UnexpectedException, PortalException {
		String definition = null;

		// Same lookup as getUrlDownload, keyed by PROPERTIES_DOCTYPE_DOWNLOAD; XmlFileEncript uses
		// the value as the SYSTEM identifier of the download DOCTYPE.
		if (property != null && property.get(this.PROPERTIES_DOCTYPE_DOWNLOAD) == null) {
			String definitionFilePath = PortalContext.getDefinitionPath(PROPERTIES_FILE_PATH);

			File definitionFile = new File(definitionFilePath);
			if (!definitionFile.exists()) {
				throw new UnexpectedException("Arquivo de definiÃ§Ã£o nÃ£o Encontrado");
			}

			try {
				definition = TextUtil.readFile(definitionFilePath, "UTF-8");
			} catch (IOException e) {
				throw new RuntimeException("Unexpected error: " + e.getMessage());
			}

			Document document = XmlUtil.getDocument(definition);
			for (Node property : XmlUtil.selectNodes("webServiceAdapterGlobalDefinition/properties/property", document)) {
				String propertyName = XmlUtil.readAttributeString("name", property);
				if (propertyName != null && propertyName.equals(this.PROPERTIES_DOCTYPE_DOWNLOAD)) {
					this.property.put(this.PROPERTIES_DOCTYPE_DOWNLOAD, XmlUtil.getTextContent(property));
					return XmlUtil.getTextContent(property);
				}
			}

			throw new UnexpectedException("Nenhum doctype foi especificado para o download do arquivo");
		} else {
			return this.property.get(this.PROPERTIES_DOCTYPE_DOWNLOAD);
		}
	}

	/**
	 * Recupera o DocType para o upload na global xml
	 * 
	 * @return
	 * @throws UnexpectedException
	 * @throws PortalException
	 */
	public String getDocTypeUpload() throws UnexpectedException, PortalException {
		String definition = null;

		// Same lookup keyed by PROPERTIES_DOCTYPE_UPLOAD; its value becomes the SYSTEM identifier
		// of the upload DOCTYPE.
		if (property != null && property.get(this.PROPERTIES_DOCTYPE_UPLOAD) == null) {
			String definitionFilePath = PortalContext.getDefinitionPath(PROPERTIES_FILE_PATH);

			File definitionFile = new File(definitionFilePath);
			if (!definitionFile.exists()) {
				throw new UnexpectedException("Arquivo de definiÃ§Ã£o nÃ£o Encontrado");
			}

			try {
				definition = TextUtil.readFile(definitionFilePath, "UTF-8");
			} catch (IOException e) {
				throw new RuntimeException("Unexpected error: " + e.getMessage());
			}

			Document document = XmlUtil.getDocument(definition);
			for (Node property : XmlUtil.selectNodes("webServiceAdapterGlobalDefinition/properties/property", document)) {
				String propertyName = XmlUtil.readAttributeString("name", property);
				if (propertyName != null && propertyName.equals(this.PROPERTIES_DOCTYPE_UPLOAD)) {
					this.property.put(this.PROPERTIES_DOCTYPE_UPLOAD, XmlUtil.getTextContent(property));
					return XmlUtil.getTextContent(property);
				}
			}

			throw new UnexpectedException("Nenhum doctype foi especificado para o download do arquivo");
		} else {
			return this.property.get(this.PROPERTIES_DOCTYPE_UPLOAD);
		}
	}

	/**
	 * metodo para buscar a key de criptografia no arquivo de chave
	 * 
	 * @return key
	 * @throws UnexpectedException
	 * @throws PortalException
	 */
	public String getKey() throws PortalException {

		// The whole file content is returned as read, with no trimming, so any trailing line break
		// is part of the cached value.
		if (property != null && property.get(this.KEY) == null) {

			String definitionFilePath = PortalContext.getDefinitionPath(KEY_PATH);

			File definitionFile = new File(definitionFilePath);

			if (!definitionFile.exists()) {
				throw new UnexpectedException("Arquivo de criptografia não encontrado");
			}

			String key = null;
			try {
				key = TextUtil.readFile(definitionFilePath, "UTF-8");

				// Stored before returning so later calls skip the file; two threads that miss at
				// the same moment may both read the file and store the same text.
				property.put(KEY, key);

			} catch (IOException e) {
				throw new RuntimeException("Unexpected error: " + e.getMessage());
			}

			return key;
		}

		return property.get(KEY);
	}
}
