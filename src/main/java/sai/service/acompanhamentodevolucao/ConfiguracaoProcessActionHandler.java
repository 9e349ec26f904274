/*
 * Saves the "origem" request parameter as the "Origem" custom property of the calling service
 * interface instance, the value ConfiguracaoDataProvider later loads back into the form.
 */
package sai.service.acompanhamentodevolucao;

import lumis.doui.processaction.ProcessActionHandler;
import lumis.doui.source.TabularSource;
import lumis.doui.source.field.ITabularSourceField;
import lumis.portal.PortalException;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.serviceinterfaceinstance.IServiceInterfaceInstanceManager;

public class ConfiguracaoProcessActionHandler extends ProcessActionHandler<TabularSource<ITabularSourceField>>
{
	@Override
	public void processAction() throws PortalException
	{
		String origem = getParameter( "origem", String.class );
		String callerInterfaceInstanceId = douiContext.getRequest().getCallerServiceInterfaceInstanceId();

		IServiceInterfaceInstanceManager serviceInterfaceInstanceManager = ManagerFactory.getServiceInterfaceInstanceManager();
		// Keyed by the caller's instance id, so each calling instance keeps its own setting; the
		// write runs in the action's transaction.
		serviceInterfaceInstanceManager.setCustomProperty(sessionConfig, callerInterfaceInstanceId, ConfiguracaoDataProvider.PROPERTY_ORIGEM, origem, transaction );
		addDefaultResponse();
	}
}
