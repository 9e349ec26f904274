/*
 * For a checkItemAction process action, fails with a PortalException when the requesting service
 * instance already has content for its default source; every other action type does nothing.
 */
package nac.service.kit;

import lumis.doui.processaction.ProcessActionHandler;
import lumis.doui.source.Source;
import lumis.doui.source.TabularSource;
import lumis.doui.source.field.ITabularSourceField;
import lumis.portal.PortalException;
import lumis.util.XmlUtil;

public class KitProcessActionHandler extends ProcessActionHandler<TabularSource<ITabularSourceField>> {

	private static final String CHECK_ITEM_ACTION = "checkItemAction";
	
	@Override
	public void processAction() throws PortalException {
		String actionType = XmlUtil.readAttributeString("actionType", this.processActionNode);
		if(CHECK_ITEM_ACTION.equals(actionType)) {
			processCheckItemAction();
		}
	}

	private void processCheckItemAction() throws PortalException {
		Source<?> s = this.douiContext.getSourceContainer().getDefaultSource();
		// The default source's id is matched against Content.sourceId in the query.
		String id = s.getId();
		KitManager.checkServiceInstanceId( this.douiContext.getRequest().getServiceInstanceConfig().getId(), id );
	}
}
