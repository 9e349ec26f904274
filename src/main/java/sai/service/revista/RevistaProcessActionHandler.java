/*
 * Serves the setOtherInactive process action. It collects the item id and active flag from the
 * request and delegates to RevistaManager with the service instance id and transaction, then adds
 * the default response.
 */
package sai.service.revista;

import lumis.doui.processaction.ProcessActionHandler;
import lumis.doui.source.Source;
import lumis.doui.source.field.ISourceField;
import lumis.portal.PortalException;
import lumis.util.XmlUtil;

public class RevistaProcessActionHandler extends ProcessActionHandler<Source<ISourceField>> {
	
	/********* CONSTANTE ************/
	public static final String SET_OTHER_INACTIVE = "setOtherInactive";	
	
	public void processAction() throws PortalException {
		String actionType = XmlUtil.readAttributeString("actionType", processActionNode);
		// Other action types are silently ignored and no response is added.
		if (actionType.equals(SET_OTHER_INACTIVE)) {
			processSetOtherInactiveAction();
		}
	}
	
	
	public void processSetOtherInactiveAction() throws PortalException {
		String itemId = (String) getParameter("COD_ID", String.class);
		String flagAtivo = (String) getParameter("FLG_ATIVO", String.class);
		// When no COD_ID parameter is present, the itemId request attribute is used instead.
		if(itemId==null)
			itemId = (String) douiContext.getRequest().getAttribute("itemId");
		
		RevistaManager revistaManager = new RevistaManager();
		// RevistaManager ignores flags other than "S" and rejects an empty item id with
		// PortalException.
		revistaManager.setOtherInactive(sessionConfig, douiContext.getRequest().getServiceInstanceConfig().getId(),
				itemId, flagAtivo, transaction);
		addDefaultResponse();
	}

}
