package evtavia.property;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import lumis.portal.PortalContext;
import lumis.portal.PortalException;
import lumis.portal.PortalObjectNotFoundException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.cache.PortalCache;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.service.ServiceConfig;
import lumis.portal.transaction.PortalTransactionFactory;
import lumis.util.TextUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import evtavia.util.XmlUtil;
import evtavia.webservice.InvalidConfigurationException;

/**
 * Realiza a gestão de propriedades de serviços parametrizando-os através do arquivo serviceproperties.xml.
 * Cache de propriedades para evitar o acesso desnecessário ao disco. */
public class ServicePropertyManager {

	/**
	 * Shared by all instances and keyed by service id; each entry maps property name to value for
	 * one service.
	 */
	private static final PortalCache<Map<String, String>> properties = 
		new PortalCache<Map<String,String>>(ServicePropertyManager.class.getName());
	/** Nome do arquivo de propriedades. */
	private static final String PROPERTIES_FILE_NAME = "/serviceproperties.xml"; //$NON-NLS-1$


	/**
	 * Obtém uma propriedade a partir de seu nome.<br>
	 * Lê o arquivo de propriedades do serviço,
	 * serviceproperties.xml, no primeiro acesso e carrega todas as
	 * propriedades do serviço em cache.
	 * @param serviceId Identificador do serviço. Não pode ser nulo.
	 * @param propertyName Nome da propriedade a ser obtida. Não pode ser nulo. 
	 * @return Propriedade associada ao nome informado. 
	 */
	public synchronized String getProperty(String serviceId, String propertyName) {
		if (serviceId == null || propertyName == null)
			throw new IllegalArgumentException("ServiceId and PropertyId can't be null.");//$NON-NLS-1$
		// An empty map is treated like a missing entry, so a service with no file or no properties
		// is read from disk again on every call.
		Map<String, String> serviceCache = properties.get(serviceId);
		if (serviceCache == null)
			serviceCache = new HashMap<String, String>();
		if (serviceCache.isEmpty())
			//Cria o cache com todas as propriedades do serviço.
			properties.put(serviceId, serviceCache = createCache(serviceId));

		// Returns null both for an unknown name and for a property declared without content.
		return serviceCache.get(propertyName);
	}

	/**
	 * Remove todas as propriedades associadas ao serviço do cache.
	 * Dessa forma, na próxima acesso ao cache as propriedades serão novamente
	 * populadas a partir do arquivo de configurações.
	 * @param serviceId Identificador do serviço. Não pode ser nulo. 
	 */
	public synchronized void clearCache(String serviceId) {
		// Called after register and before unregister so the next read reloads the file.
		properties.remove(serviceId);
	}

	/**
	 * Cria o cache com todas as propriedades do serviço.
	 * @param serviceId Identificador do serviço.
	 * @return Mapa contendo todas as propriedades lidas do arquivo de definição de uma serviço.
	 * @throws InvalidConfigurationException Algum valor do arquivo de definição está incorreto ou faltando.
	 * @throws RuntimeException Problemas ocorreram ao obter a definição do serviço.
	 * @throws IllegalArgumentException Serviço informado não foi encontrado.
	 */
	private Map<String, String> createCache(String serviceId) throws InvalidConfigurationException, RuntimeException, IllegalArgumentException {
		try {
			ServiceConfig serviceConfig = null;
			try {
				serviceConfig = ManagerFactory.getServiceManager().get(SessionConfig.getCurrentSessionConfig()
						, serviceId, PortalTransactionFactory.getCurrentTransaction());
			} catch (PortalObjectNotFoundException e) {
				// A missing service becomes an unchecked error here, so callers need no
				// PortalException handling.
				throw new IllegalArgumentException("Service "+serviceId+" not found.", e);//$NON-NLS-1$ //$NON-NLS-2$
			}
			// The file sits under the service's base URL in the definition path, e.g. base "x/svc"
			// gives "x/svc/serviceproperties.xml".
			String definitionFilePath = PortalContext.getDefinitionPath(
					serviceConfig.getBaseUrl()+PROPERTIES_FILE_NAME);
			File definitionFile = new File(definitionFilePath);
			// No file is not an error: the service simply has no properties.
			if (!definitionFile.exists())
				return Collections.emptyMap();
			String definition;
			try {
				definition = TextUtil.readFile(definitionFilePath, "UTF-8");
			} catch (IOException e) {
				// Only the message is kept; the original exception is not chained.
				throw new RuntimeException("Unexpected error: "+e.getMessage());
			}
			Document document = XmlUtil.getDocument(definition);
			Map<String, String> ret = new HashMap<String, String>();
			String propertyName;
			for (Node propertyNode : XmlUtil.selectNodes("serviceProperties/property", document)) {//$NON-NLS-1$
				propertyName = XmlUtil.readAttributeString("name", propertyNode);//$NON-NLS-1$
				if (propertyName == null)
					throw new InvalidConfigurationException("Atribute property/@name can't be null.");//$NON-NLS-1$
				// A repeated name overwrites the earlier value, so the last declaration wins.
				ret.put(propertyName, XmlUtil.getNillableTextContent(propertyNode));
			}
			// An empty result becomes the shared empty map, which getProperty treats as "not
			// loaded".
			if (!ret.isEmpty())
				return ret;
			return Collections.emptyMap();
		} catch (PortalException e) {
			throw new RuntimeException("Unexpected error: "+e.getMessage());
		}
	}
}
