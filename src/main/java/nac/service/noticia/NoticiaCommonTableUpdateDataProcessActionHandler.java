package nac.service.noticia;

import java.util.HashMap;
import java.util.Map;

import lumis.portal.PortalException;
import lumis.util.XmlUtil;

import sai.service.common.CommonTableUpdateDataProcessActionHandler;

/**
 * Pega a área do service instance e injeta no update de dados do portal.
 *
 */
public class NoticiaCommonTableUpdateDataProcessActionHandler extends
		CommonTableUpdateDataProcessActionHandler {

	/**
	 * Injeta o valor área do service instance.
	 */
	public void processAction() throws PortalException {
		// Injection must run before the superclass handler reads the parameters, otherwise the
		// update runs without the area field.
		injectCodAreaValue();
		super.processAction();
	}

	/**
	 * Injeta o valor área do service instance de forma a atender requisições do
	 * UpdateData.
	 * 
	 * @throws PortalException
	 */
	private void injectCodAreaValue() throws PortalException {
		String codArea = NoticiaManager.getCustomProperty(this.douiContext
				.getRequest().getServiceInstanceConfig().getId());

		// Updates are refused until an area code has been set for the instance; an empty string
		// still passes this check.
		if (codArea == null) {
			throw new PortalException(
					"Área não pode ser nula! Definí-la através do right-click!!");
		}

		// The target field defaults to COD_AREA unless the action node names another one.
		String fieldId = XmlUtil.readAttributeString(
				"injectCodAreaValueFieldId", this.processActionNode,
				"COD_AREA");

		// The stored area code overwrites any value the request sent for the same field, and
		// parameters is replaced by a new map that holds the merged entries.
		Map<String, Object> oldParameters = new HashMap<String, Object>();
		oldParameters.putAll(this.parameters);
		oldParameters.put(fieldId, codArea);
		this.parameters = new HashMap<String, Object>();
		this.parameters.putAll(oldParameters);
	}
}
