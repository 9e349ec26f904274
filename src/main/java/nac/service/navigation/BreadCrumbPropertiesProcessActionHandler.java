/*
 * Saves the breadcrumb's "include hidden channels" choice from the properties form onto the caller
 * interface instance. A true value is stored as the string "true", and false deletes the property.
 */
package nac.service.navigation;

import lumis.doui.processaction.ProcessActionHandler;
import lumis.doui.source.TabularSource;
import lumis.doui.source.field.ITabularSourceField;
import lumis.portal.PortalException;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.serviceinterfaceinstance.IServiceInterfaceInstanceManager;

/**
 * Configura as propriedades do breadcrumb
 */
public class BreadCrumbPropertiesProcessActionHandler extends ProcessActionHandler<TabularSource<ITabularSourceField>>
{
    @Override
    public void processAction() throws PortalException
    {
        // The form value arrives converted to a Boolean and is unboxed by the check below.
        Boolean includeHiddenChannels = (Boolean) getParameter("includeHiddenChannels", Boolean.class);
        String callerInterfaceInstanceId = douiContext.getRequest().getCallerServiceInterfaceInstanceId();
        IServiceInterfaceInstanceManager serviceInterfaceInstanceManager = ManagerFactory.getServiceInterfaceInstanceManager();

        // Deleting on false, rather than storing "false", keeps an absent property meaning false.
        // That matches the readers, which compare the stored value with "true".
        if (includeHiddenChannels)
        {
            serviceInterfaceInstanceManager.setCustomProperty(sessionConfig, callerInterfaceInstanceId, BreadCrumbPropertiesDataProvider.SERVICE_INTERFACE_INSTANCE_PROPERTY_INCLUDE_HIDDEN_CHANNEL, includeHiddenChannels.toString(), transaction);
        }
        else
        {
            serviceInterfaceInstanceManager.deleteCustomProperty(sessionConfig, callerInterfaceInstanceId, BreadCrumbPropertiesDataProvider.SERVICE_INTERFACE_INSTANCE_PROPERTY_INCLUDE_HIDDEN_CHANNEL, transaction);
        }
        // The default response completes the action once the property is set or removed.
        addDefaultResponse();
    }
}
