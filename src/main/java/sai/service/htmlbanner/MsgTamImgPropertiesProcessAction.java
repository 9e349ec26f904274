/*
 * Saves the request's "mensagem" parameter as the htmlbanner_mensagem custom property of the
 * current request's service instance, within the handler's transaction, so
 * MsgTamImgPropertiesDataProvider and the control read the new text afterwards.
 */
package sai.service.htmlbanner;

import lumis.doui.processaction.ProcessActionHandler;
import lumis.doui.source.TabularSource;
import lumis.doui.source.field.ITabularSourceField;
import lumis.portal.PortalException;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.serviceinstance.IServiceInstanceManager;

public class MsgTamImgPropertiesProcessAction extends ProcessActionHandler<TabularSource<ITabularSourceField>>{

	@Override
	public void processAction() throws PortalException {
		// The value is stored as given, with no check for null or empty text here.
		String mensagem = (String) getParameter("mensagem", String.class);
		
		String callerInstanceId = douiContext.getRequest().getServiceInstanceConfig().getId();
		IServiceInstanceManager serviceInstanceManager = ManagerFactory.getServiceInstanceManager();
		
		serviceInstanceManager.setCustomProperty(sessionConfig, callerInstanceId, MsgTamImgPropertiesDataProvider.SERVICE_INTERFACE_INSTANCE_PROPERTY_MENSAGEM, mensagem, transaction);
		
		addDefaultResponse();
	}
	
}
