/*
 * Runs the FAQ category pre-deletion check when the configured action's actionType is
 * checkDeleteAction, checking each id in the COD_ID parameter through FaqManager.
 */
package nac.service.faq;

import lumis.doui.processaction.ProcessActionHandler;
import lumis.doui.source.TabularSource;
import lumis.doui.source.field.ITabularSourceField;
import lumis.portal.PortalException;
import lumis.util.XmlUtil;

public class FaqProcessActionHandler extends ProcessActionHandler<TabularSource<ITabularSourceField>> {
	
	private static final String PROCESS_CHECK_DELETE_ACTION = "checkDeleteAction";
	
	@Override
	public void processAction() throws PortalException {
		String actionType = XmlUtil.readAttributeString("actionType", processActionNode); 
		if( PROCESS_CHECK_DELETE_ACTION.equals(actionType)){
			processCheckDeleteAction();
		}
	}
	
	private void processCheckDeleteAction() throws PortalException{
		String [] ids = (String []) getParameter("COD_ID", String[].class);
		// The first id that still has FAQ items throws, which stops the loop and the whole action.
		for(String id:ids){
			FaqManager.checkCategoriaDeletion(id);
		}
	}

	
}
