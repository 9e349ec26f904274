/*
 * Exposes the breadcrumb's "include hidden channels" setting to a properties form. It reads the
 * custom property from the caller interface instance, the breadcrumb being configured, and puts it
 * in the source data as a Boolean.
 */
package nac.service.navigation;

import lumis.doui.source.IDataProvider;
import lumis.doui.source.ISourceData;
import lumis.doui.source.Source;
import lumis.portal.PortalException;
import lumis.portal.UnexpectedException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.manager.ManagerFactory;
import lumis.util.ITransaction;

/**
 * Carrega as propriedades do breadcrumb
 */
public class BreadCrumbPropertiesDataProvider implements IDataProvider
{
    /**
     * The custom property key is shared with the breadcrumb data provider and the properties
     * handler, so all three read and write the same setting.
     */
    static public final String SERVICE_INTERFACE_INSTANCE_PROPERTY_INCLUDE_HIDDEN_CHANNEL = "breadcrumb_includeHiddenChannels";

    @Override
    public void loadData(SessionConfig sessionConfig, Source source, ITransaction transaction) throws PortalException
    {
        try
        {
            // The caller interface instance is the breadcrumb being configured, not this
            // properties interface.
            String callerInterfaceInstanceId = source.getDouiContext().getRequest().getCallerServiceInterfaceInstanceId();
            String includeHiddenChannels = ManagerFactory.getServiceInterfaceInstanceManager().getCustomProperty(sessionConfig, callerInterfaceInstanceId, SERVICE_INTERFACE_INSTANCE_PROPERTY_INCLUDE_HIDDEN_CHANNEL, transaction);

            ISourceData sourceData = source.getData();
            // Stored as a Boolean: true only for the literal "true", and false when the property
            // is absent.
            sourceData.put("includeHiddenChannels", "true".equals(includeHiddenChannels));
        }
        catch (PortalException e)
        {
            // Portal exceptions pass through unchanged; any other exception is wrapped in an
            // UnexpectedException.
            throw e;
        }
        catch (Exception e)
        {
            throw new UnexpectedException(e);
        }
    }
}
