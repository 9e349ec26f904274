/*
 * Loads the breadcrumb's include-hidden-channels option for display in a properties form. It reads
 * the custom property of the caller interface instance, which is the breadcrumb being configured,
 * and puts a boolean into the source data. A missing or non-"true" value becomes false.
 */
package saude.service.common.navigation;

import lumis.doui.source.IDataProvider;
import lumis.doui.source.ISourceData;
import lumis.doui.source.Source;
import lumis.portal.PortalException;
import lumis.portal.UnexpectedException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.manager.ManagerFactory;
import lumis.util.ITransaction;

public class BreadCrumbPropertiesDataProvider implements IDataProvider
{
  /**
   * Custom property that represents the breadcrumb's IncludeHiddenChannels option.
   */
  public static final String SERVICE_INTERFACE_INSTANCE_PROPERTY_INCLUDE_HIDDEN_CHANNEL = "breadcrumb_includeHiddenChannels";

  /**
   * {@inheritDoc}
   */
  public void loadData( SessionConfig a_sessionConfig, Source a_source, ITransaction a_transaction )
          throws PortalException
  {
    try
    {
      // Uses the caller instance id, because this source serves the properties screen of another
      // interface instance.
      String interfaceInstanceId = a_source.getDouiContext().getRequest().getCallerServiceInterfaceInstanceId();
      String includeHiddenChannels = (String) ManagerFactory.getServiceInterfaceInstanceManager().
              getCustomProperty( a_sessionConfig, interfaceInstanceId,
                      SERVICE_INTERFACE_INSTANCE_PROPERTY_INCLUDE_HIDDEN_CHANNEL, a_transaction );

      ISourceData sourceData = a_source.getData();

      sourceData.put( "includeHiddenChannels", "true".equals( includeHiddenChannels ) );
    }
    catch (PortalException ex)
    {
      // Portal exceptions pass through unchanged; any other exception is wrapped in
      // UnexpectedException at 246.
      throw ex;
    }
    catch (Exception ex)
    {
      throw new UnexpectedException( ex );
    }
  }

}
