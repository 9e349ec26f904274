package nac.service.noticia;

import java.util.HashMap;
import java.util.Map;

import lumis.content.table.ContentTableAddDataProcessActionHandler;
import lumis.portal.PortalException;
import lumis.util.XmlUtil;

/**
 * Injeta área do portal na inclusão de dados.
 * 
 */
public class NoticiaContentTableAddDataProcessActionHandler extends
		ContentTableAddDataProcessActionHandler {

	/**
	 * Injeta o valor área do service instance.
	 */
	public void processAction() throws PortalException {
		// Injection must run before the superclass inserts the row, otherwise the new row has no
		// area value.
		injectCodAreaValue();
		super.processAction();
	}

	/**
	 * Injeta o valor área do service instance de forma a atender requisições do
	 * AddData.
	 * 
	 * @throws PortalException
	 */
	private void injectCodAreaValue() throws PortalException {
		String codArea = NoticiaManager.getCustomProperty(this.douiContext
				.getRequest().getServiceInstanceConfig().getId());

		// Inserts are refused while the instance has no area code; an empty string is not rejected
		// here.
		if (codArea == null) {
			throw new PortalException(
					"Área não pode ser nula! Definí-la através do right-click!!");
		}

		// The field name can be overridden per action through the injectCodAreaValueFieldId
		// attribute, with COD_AREA as default.
		String fieldId = XmlUtil.readAttributeString(
				"injectCodAreaValueFieldId", this.processActionNode,
				"COD_AREA");

		// The instance area code wins over any value the user posted for that field, and
		// parameters is replaced by a new map holding the merged entries.
		Map<String, Object> oldParameters = new HashMap<String, Object>();
		oldParameters.putAll(this.parameters);
		oldParameters.put(fieldId, codArea);
		this.parameters = new HashMap<String, Object>();
		this.parameters.putAll(oldParameters);
	}
}
