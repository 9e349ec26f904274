/*
 * Saves the include-hidden-channels option that BreadCrumbPropertiesDataProvider displays. When
 * the option is true, the custom property on the caller interface instance is set to "true". When
 * it is false, the property is deleted, so BreadCrumbDataProvider's comparison with "true" reads
 * it as false.
 */
package saude.service.common.navigation;

import lumis.doui.processaction.ProcessActionHandler;
import lumis.doui.source.TabularSource;
import lumis.doui.source.field.ITabularSourceField;
import lumis.portal.PortalException;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.serviceinterfaceinstance.IServiceInterfaceInstanceManager;

public class BreadCrumbPropertiesProcessActionHandler extends ProcessActionHandler<TabularSource<ITabularSourceField>>
{
  /**
   * {@inheritDoc}
   */
  public void processAction() throws PortalException
  {
    Boolean includeHiddenChannels = (Boolean) getParameter( "includeHiddenChannels", Boolean.class );
    // The caller instance is the breadcrumb being configured, not this properties interface.
    String interfaceInstanceId = douiContext.getRequest().getCallerServiceInterfaceInstanceId();
    IServiceInterfaceInstanceManager serviceInterfaceInstanceManager = ManagerFactory.getServiceInterfaceInstanceManager();
    if ( includeHiddenChannels )
    {
      serviceInterfaceInstanceManager.setCustomProperty( sessionConfig, interfaceInstanceId,
              BreadCrumbPropertiesDataProvider.SERVICE_INTERFACE_INSTANCE_PROPERTY_INCLUDE_HIDDEN_CHANNEL,
              includeHiddenChannels.toString(), transaction );
    }
    else
    {
      // Deleting instead of storing "false" leaves no property behind; readers treat a missing
      // property as false.
      serviceInterfaceInstanceManager.deleteCustomProperty( sessionConfig, interfaceInstanceId,
              BreadCrumbPropertiesDataProvider.SERVICE_INTERFACE_INSTANCE_PROPERTY_INCLUDE_HIDDEN_CHANNEL,
              transaction );
    }

    // Sends the standard response once the property change has been made within the handler's
    // transaction.
    addDefaultResponse();
  }

}
