package nac.service.noticia;

import lumis.doui.processaction.ProcessActionHandler;
import lumis.doui.source.TabularSource;
import lumis.doui.source.field.ITabularSourceField;
import lumis.portal.PortalException;
import lumis.util.XmlUtil;

/**
 * This ProcessActionHandler handles requests for persisting the "area code"
 * value.
 * 
 */
public class NoticiaCodigoAreaProcessActionHandler extends
		ProcessActionHandler<TabularSource<ITabularSourceField>> {
	/**
	 * Used to identify this actionType in the parameter that will be received.
	 */
	private static final String PERSIST_CUSTOM_PROPERTY_ACTION = "persistCustomPropertyAction";

	/**
	 * Main method.
	 */
	public void processAction() throws PortalException {
		String actionType = XmlUtil.readAttributeString("actionType",
				processActionNode);
		if (NoticiaCodigoAreaProcessActionHandler.PERSIST_CUSTOM_PROPERTY_ACTION
				.equals(actionType)) {
			processPersistCustomPropertyAction();
		}
	}

	/**
	 * This action execution form.
	 */
	private void processPersistCustomPropertyAction() throws PortalException {
		// Custom property value is saved as a string type.
		String customPropertyValue = douiContext.getRequest().getParameter(
				"cod_area");

		// Both null and empty are rejected before writing, so this handler never stores an empty
		// area code.
		if (customPropertyValue == null || "".equals(customPropertyValue)) {
			throw new PortalException("Custom property can't be null.");
		}

		// The value is stored without checking it against AREA_ABERTA or AREA_FECHADA, so any
		// non-empty string is accepted.
		NoticiaManager.setCustomPropertyValue(customPropertyValue,
				douiContext.getRequest().getServiceInstanceConfig().getId());

		addDefaultResponse();
	}
}
