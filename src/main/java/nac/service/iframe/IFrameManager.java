package nac.service.iframe;

import java.util.LinkedHashMap;
import java.util.Map;

import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.transaction.PortalTransactionFactory;

/**
 * Lê a configuração do iframe de uma instância de interface nas suas propriedades
 * customizadas: o endereço ("iframeUrl"), a largura ("iframeWidth"), a altura ("iframeHeight")
 * e os parâmetros do endereço ("iframeParameters", um par nome=valor por linha).
 */
public class IFrameManager {

	public static final String IFRAME_URL_PROPERTY = "iframeUrl";
	public static final String IFRAME_WIDTH_PROPERTY = "iframeWidth";
	public static final String IFRAME_HEIGHT_PROPERTY = "iframeHeight";
	public static final String IFRAME_PARAMETERS_PROPERTY = "iframeParameters";

	/**
	 * Retorna o endereço do iframe da instância, ou "" se não estiver configurado.
	 */
	public String getServiceInterfaceInstanceIFrameUrlForInterface(String serviceInterfaceInstanceId) throws PortalException {
		String url = getCustomProperty(serviceInterfaceInstanceId, IFRAME_URL_PROPERTY);
		return url == null ? "" : url.trim();
	}

	/**
	 * Retorna a largura do iframe da instância, ou null se não estiver configurada.
	 */
	public String getServiceInterfaceInstanceWidth(String serviceInterfaceInstanceId) throws PortalException {
		return getCustomPropertyOrNull(serviceInterfaceInstanceId, IFRAME_WIDTH_PROPERTY);
	}

	/**
	 * Retorna a altura do iframe da instância, ou null se não estiver configurada.
	 */
	public String getServiceInterfaceInstanceHeight(String serviceInterfaceInstanceId) throws PortalException {
		return getCustomPropertyOrNull(serviceInterfaceInstanceId, IFRAME_HEIGHT_PROPERTY);
	}

	/**
	 * Retorna os parâmetros do endereço do iframe na ordem em que foram configurados. Cada linha
	 * da propriedade é um par nome=valor (separado no primeiro "="; sem "=" o valor é vazio);
	 * linhas em branco são ignoradas. Nomes e valores não são codificados aqui.
	 */
	public Map<String, String> getServiceInterfaceInstanceIFrameParameters(String serviceInterfaceInstanceId) throws PortalException {
		Map<String, String> parameters = new LinkedHashMap<String, String>();
		String value = getCustomProperty(serviceInterfaceInstanceId, IFRAME_PARAMETERS_PROPERTY);
		if (value == null)
			return parameters;

		for (String line : value.split("\r?\n")) {
			if (line.trim().length() == 0)
				continue;
			int separator = line.indexOf('=');
			if (separator < 0)
				parameters.put(line.trim(), "");
			else
				parameters.put(line.substring(0, separator).trim(), line.substring(separator + 1).trim());
		}
		return parameters;
	}

	private String getCustomPropertyOrNull(String serviceInterfaceInstanceId, String name) throws PortalException {
		String value = getCustomProperty(serviceInterfaceInstanceId, name);
		if (value == null || value.trim().length() == 0)
			return null;
		return value.trim();
	}

	private String getCustomProperty(String serviceInterfaceInstanceId, String name) throws PortalException {
		return ManagerFactory.getServiceInterfaceInstanceManager().getCustomProperty(SessionConfig.getCurrentSessionConfig(), serviceInterfaceInstanceId, name,
				PortalTransactionFactory.getCurrentTransaction());
	}
}
