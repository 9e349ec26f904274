/*
 * Saves the submitted destino value as a custom property of the calling interface instance, then
 * returns the default response. It writes the same property that ConfiguracaoDataProvider reads
 * back.
 */
package sai.service.denuncia;

import lumis.doui.processaction.ProcessActionHandler;
import lumis.doui.source.TabularSource;
import lumis.doui.source.field.ITabularSourceField;
import lumis.portal.PortalException;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.serviceinterfaceinstance.IServiceInterfaceInstanceManager;

public class ConfiguracaoProcessActionHandler extends ProcessActionHandler<TabularSource<ITabularSourceField>>  {

	@Override
	public void processAction() throws PortalException {
		String destino = (String) this.getParameter("destino", String.class);
		final String callerInterfaceInstanceId = this.douiContext.getRequest().getCallerServiceInterfaceInstanceId();
		IServiceInterfaceInstanceManager serviceInterfaceInstanceManager = ManagerFactory.getServiceInterfaceInstanceManager();
		// An absent parameter arrives here as null and is passed to the manager unchanged.
		serviceInterfaceInstanceManager.setCustomProperty(this.sessionConfig, callerInterfaceInstanceId, "destino", destino, this.transaction);
		this.addDefaultResponse();
	}
	
}
