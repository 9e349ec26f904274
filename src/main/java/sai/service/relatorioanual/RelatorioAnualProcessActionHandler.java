/*
 * Handles the setOtherInactive process action. It reads the item id and active flag from the
 * request and passes them, with the current service instance id and transaction, to
 * RelatorioAnualManager, then adds the default response.
 */
package sai.service.relatorioanual;

import lumis.doui.processaction.ProcessActionHandler;
import lumis.doui.source.Source;
import lumis.doui.source.field.ISourceField;
import lumis.portal.PortalException;
import lumis.util.XmlUtil;

public class RelatorioAnualProcessActionHandler extends ProcessActionHandler<Source<ISourceField>> {
	
	/********* CONSTANTE ************/
	public static final String SET_OTHER_INACTIVE = "setOtherInactive";	
	
	public void processAction() throws PortalException {
		String actionType = XmlUtil.readAttributeString("actionType", processActionNode);
		// Any other action type does no work and adds no response.
		if (actionType.equals(SET_OTHER_INACTIVE)) {
			processSetOtherInactiveAction();
		}
	}
	
	
	public void processSetOtherInactiveAction() throws PortalException {
		String itemId = (String) getParameter("COD_ID", String.class);
		String flagAtivo = (String) getParameter("FLG_ATIVO", String.class);
		// Falls back to the itemId request attribute when no COD_ID parameter was sent.
		if(itemId==null)
			itemId = (String) douiContext.getRequest().getAttribute("itemId");
		
		RelatorioAnualManager relatorioAnualManager = new RelatorioAnualManager();
		// The manager only acts when the flag is "S", and it throws PortalException for an empty
		// item id.
		relatorioAnualManager.setOtherInactive(sessionConfig, douiContext.getRequest().getServiceInstanceConfig().getId(), itemId, flagAtivo, transaction);
		addDefaultResponse();
	}

}
