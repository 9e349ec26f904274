/*
 * Saves the "path" request parameter as the "Path" custom property, resolving the target instance
 * the same way ConfiguracaoDataProvider does, from the caller interface instance to its owning
 * service instance, so the provider reads back the value written here.
 */
package sai.service.linkarquivocustom;

import lumis.doui.processaction.ProcessActionHandler;
import lumis.doui.source.TabularSource;
import lumis.doui.source.field.ITabularSourceField;
import lumis.portal.PortalException;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.serviceinstance.IServiceInstanceManager;

public class ConfiguracaoProcessActionHandler extends ProcessActionHandler<TabularSource<ITabularSourceField>> {

	@Override
	public void processAction() throws PortalException {
		String path = (String) getParameter("path", String.class);
		
		String callerInterfaceInstanceId = douiContext.getRequest().getCallerServiceInterfaceInstanceId();
		// This lookup must stay in step with ConfiguracaoDataProvider, or the two would use
		// different instances.
		String callerServiceInstanceId = ManagerFactory.getServiceInterfaceInstanceManager().get(sessionConfig, callerInterfaceInstanceId, transaction).getServiceInstanceId();
		
		IServiceInstanceManager serviceInstanceManager = ManagerFactory.getServiceInstanceManager();
		serviceInstanceManager.setCustomProperty(sessionConfig, callerServiceInstanceId, ConfiguracaoDataProvider.PROPERTY_PATH, path, transaction);
		
		addDefaultResponse();
	}
}
