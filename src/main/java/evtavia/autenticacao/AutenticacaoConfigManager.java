/*
 * Loads authentication settings from an XML file under the portal base folder and caches one
 * AutenticacaoConfig per file and section name. get validates its arguments and looks the pair up
 * in a portal cache. On a miss it calls createCache to parse the file, require six values and
 * build the config, then stores the result. clearCache empties the cache so the next get re-reads
 * the file; AutenticacaoService calls it on register and unregister.
 */
package evtavia.autenticacao;

import lumis.portal.PortalException;
import lumis.portal.cache.PortalCache;
import lumis.portal.filesystem.PortalBaseFolder;
import lumis.util.XmlUtil;

import org.w3c.dom.Document;

import evtavia.webservice.InvalidConfigurationException;

public class AutenticacaoConfigManager {

	/**
	 * Keyed by path plus section name in braces, e.g.
	 * "nac/autenticacao/autenticacao.config.xml{login}".
	 */
	private static final PortalCache<AutenticacaoConfig> autenticacaoCache = new PortalCache<AutenticacaoConfig>(
			AutenticacaoConfigManager.class.getName());

	public static AutenticacaoConfig get(String filePath, String configNodeName)
			throws InvalidConfigurationException, PortalException {
		// Empty strings are rejected like null, so a blank part never reaches the cache key.
		if (filePath == null || "".equals(filePath)) {
			throw new PortalException(
					"Authentication filePath must not be null.");
		}

		if (configNodeName == null || "".equals(configNodeName)) {
			throw new PortalException(
					"Authentication configNodeName must not be null.");
		}

		AutenticacaoConfig ret = autenticacaoCache.get(filePath + "{"
				+ configNodeName + "}");

		// If createCache throws, nothing is stored and the next call parses the file again.
		if (ret == null) {
			ret = createCache(filePath, configNodeName);

			autenticacaoCache.put(filePath + "{" + configNodeName + "}", ret);
		}

		return ret;
	}

	private static synchronized AutenticacaoConfig createCache(String filePath,
			String configNodeName) throws InvalidConfigurationException,
			PortalException {

		// The path passed to get is relative; it is resolved to an absolute file only here, so the
		// cache key stays relative.
		filePath = PortalBaseFolder.DEF.getAbsolutePath(filePath);

		Document document;
		try {
			document = XmlUtil.getDocumentFromFile(filePath);
		}
		catch (Exception e) {
			// The parse error is replaced, not chained, so its cause does not travel with this
			// exception.
			throw new InvalidConfigurationException(
					"Couldn't get authentication configFile.");
		}

		// Each value is read under the section name relative to the document element, and each
		// check throws on null or empty before the next value is read, so the message names the
		// first missing value in this order.
		String loginPatternLDAP = XmlUtil.readNodeString(configNodeName + "/loginPatternLDAP", document.getDocumentElement());
		
		if (loginPatternLDAP == null || "".equals(loginPatternLDAP)){
			throw new InvalidConfigurationException("loginPatternLDAP can't be null.");
		}
		
		String ltpaTokenCookieDomain = XmlUtil.readNodeString(configNodeName + "/ltpaTokenCookieDomain", document.getDocumentElement());
		
		if(ltpaTokenCookieDomain == null || "".equals(ltpaTokenCookieDomain)){
			throw new InvalidConfigurationException("ltpaTokenCookieDomain can't be null.");
		}
		
		String endPointUrl = XmlUtil.readNodeString(configNodeName + "/webService/endPointUrl", document.getDocumentElement());
		
		if (endPointUrl == null || "".equals(endPointUrl))
		{
			throw new InvalidConfigurationException("endPointUrl can't be null.");
		}
		
		String namespace = XmlUtil.readNodeString(configNodeName + "/webService/namespace", document.getDocumentElement());
		
		if (namespace == null || "".equals(namespace))
		{
			throw new InvalidConfigurationException("namespace can't be null.");
		}
		
		String method = XmlUtil.readNodeString(configNodeName + "/webService/method", document.getDocumentElement());
		
		if (method == null || "".equals(method))
		{
			throw new InvalidConfigurationException("method can't be null.");
		}
		
		String operation = XmlUtil.readNodeString(configNodeName + "/webService/operation", document.getDocumentElement());
		
		if (operation == null || "".equals(operation))
		{
			throw new InvalidConfigurationException("operation can't be null.");
		}
		
		AutenticacaoConfig config = new AutenticacaoConfig();
		
		// The outer config is created first because the inner WebServiceConfig needs an enclosing
		// instance.
		AutenticacaoConfig.WebServiceConfig webServiceConfig = config.new WebServiceConfig();
		
		webServiceConfig.setEndPointUrl(endPointUrl);
		webServiceConfig.setMethod(method);
		webServiceConfig.setNamespace(namespace);
		webServiceConfig.setOperation(operation);
		config.setLoginPatternLDAP(loginPatternLDAP);
		config.setLtpaTokenCookieDomain(ltpaTokenCookieDomain);
		config.setWebServiceConfig(webServiceConfig);
		// This is the only setting taken without a null or empty check.
		config.setAuthenticationNode(XmlUtil.selectSingleNode(configNodeName, document.getDocumentElement()));
		
		return config;
	}

	static void clearCache() {
		autenticacaoCache.clear();
	}
}
