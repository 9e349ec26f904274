/*
 * Fills a tabular source with breadcrumb rows for the current page. It walks the page's parent
 * path ids and adds one row per channel from the service instance's channel onward, skipping
 * hidden channels unless the interface instance's custom property enables them. A last row names
 * the page itself. On a hidden page that row is added only when a content item name is found for
 * the "itemId" parameter, either from its metadata or from a details interface on the page. Each
 * row's depth counts only the rows before it, so depths run 0, 1, 2 with no gaps.
 */
package nac.service.navigation;

import java.util.Collection;
import java.util.List;

import lumis.content.ContentManagerFactory;
import lumis.content.metadata.MetaDataConfig;
import lumis.doui.DouiManagerFactory;
import lumis.doui.source.IDataProvider;
import lumis.doui.source.ISourceData;
import lumis.doui.source.Source;
import lumis.doui.source.SourceContext;
import lumis.doui.source.SourceFactory;
import lumis.doui.source.TabularData;
import lumis.doui.source.TabularSource;
import lumis.doui.source.field.ISourceField;
import lumis.doui.table.TableSource;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.channel.ChannelConfig;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.service.ServiceConfig;
import lumis.portal.servicecontainer.ServiceContainerUrl;
import lumis.portal.serviceinterface.ServiceInterfaceConfig;
import lumis.portal.serviceinterfaceinstance.ServiceInterfaceInstanceConfig;
import lumis.util.IResource;
import lumis.util.ITransaction;
import lumis.util.XmlUtil;

import org.w3c.dom.Node;

/****
 * Busca os dados para o BreadCrumb
 */
public class BreadCrumbDataProvider implements IDataProvider<TabularSource<?>>
{
    /**
     * The source's rows are appended in order, and each holds id, name, depth and url, plus
     * channelId and hidden for channel rows, or pageId for the page row.
     */
    @Override
    public void loadData(SessionConfig sessionConfig, TabularSource<?> source, ITransaction transaction) throws PortalException
    {
        String serviceInstanceChannelId = source.getDouiContext().getRequest().getServiceInstanceConfig().getChannelId();
        String serviceInterfaceInstancePageId = source.getDouiContext().getRequest().getServiceInterfaceInstanceConfig().getPageId();
        // Only the literal property value "true" includes hidden channels; a missing property or
        // any other value leaves them out.
        boolean includeHiddenChannels = "true".equals(ManagerFactory.getServiceInterfaceInstanceManager().getCustomProperty(sessionConfig, source.getDouiContext().getRequest().getServiceInterfaceInstanceConfig().getId(), BreadCrumbPropertiesDataProvider.SERVICE_INTERFACE_INSTANCE_PROPERTY_INCLUDE_HIDDEN_CHANNEL, transaction));

        IResource resource = source.getDouiContext().getRequest().getServiceConfig().getResource();
        List<String> pathIds = ManagerFactory.getPageManager().getParentPathIds(sessionConfig, serviceInterfaceInstancePageId, transaction);

        int depth = pathIds.size();

        String detailContentName = null;
        String primaryKeyValue = source.getDouiContext().getRequest().getParameter("itemId");

        // A hidden page is treated as a detail page. Its row is named after the content item,
        // looked up first through metadata and then through the page's details interfaces.
        if (source.getDouiContext().getRequest().getPageConfig().isHidden())
        {
            Collection<MetaDataConfig> metaDataConfigs = ContentManagerFactory.getMetaDataManager().getByItemId(sessionConfig, primaryKeyValue, transaction);
            if (metaDataConfigs.isEmpty())
            {
                // Each interface instance on the page is tried in turn until one details interface
                // yields a non-null name.
                Collection<String> interfaceInstanceIds = ManagerFactory.getServiceInterfaceInstanceManager().getIdsByPageId(sessionConfig, serviceInterfaceInstancePageId, transaction);
                for (String interfaceInstanceId : interfaceInstanceIds)
                {
                    ServiceInterfaceInstanceConfig serviceInterfaceInstanceConfig = ManagerFactory.getServiceInterfaceInstanceManager().get(sessionConfig, interfaceInstanceId, transaction);
                    ServiceInterfaceConfig serviceInterfaceConfig = ManagerFactory.getServiceInterfaceManager().getServiceInterfaceConfig(serviceInterfaceInstanceConfig.getServiceInterfaceId(), transaction);
                    if (serviceInterfaceConfig.isDetails())
                    {
                        ServiceConfig serviceConfig = ManagerFactory.getServiceManager().get(sessionConfig, serviceInterfaceConfig.getServiceId(), transaction);
                        Node douiServiceDefinitionNode = DouiManagerFactory.getDouiManager().getDouiServiceDefinitionNode(serviceConfig.getId(), transaction);
                        String serviceInterfaceId = serviceInterfaceConfig.getId();
                        // The interface id is the service interface id with the service id and one
                        // separator character removed: service "svc" and interface "svc.details"
                        // give "details".
                        String interfaceId = serviceInterfaceId.subSequence(serviceConfig.getId().length() + 1, serviceInterfaceId.length()).toString();
                        // Only the first source declared for that interface in the service
                        // definition is read.
                        Node sourceDefinitionNode = XmlUtil.selectSingleNode("interfaces/interface[@id='" + interfaceId + "']/sources/source", douiServiceDefinitionNode);

                        if (sourceDefinitionNode != null)
                        {
                            String sourceId = XmlUtil.readAttributeString("id", sourceDefinitionNode);
                            SourceContext sourceContext = new SourceContext(sessionConfig, ManagerFactory.getServiceInstanceManager().get(serviceInterfaceInstanceConfig.getServiceInstanceId(), transaction), transaction);
                            Source interfaceSource = SourceFactory.createSource(sourceId, sourceContext);
                            // Only table sources can read a single item by primary key, so other
                            // source kinds are skipped.
                            if (interfaceSource instanceof TableSource)
                            {
                                TableSource tableSource = (TableSource) interfaceSource;
                                ISourceData data = tableSource.readData(primaryKeyValue, transaction);
                                ISourceField field = tableSource.getPrimaryNameField();
                                // The value of the source's primary name field is used as the
                                // breadcrumb label.
                                detailContentName = data.get(field.getId(), String.class);
                                if (detailContentName != null)
                                {
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            else
            {
                // When several metadata entries match the item id, only the first one's primary
                // name is used.
                detailContentName = metaDataConfigs.iterator().next().getPrimaryName(); // TODO: Check if this behavior is correct for metadata (using the first value)
            }
        }

        // Once the service instance's channel is found, the flag stays true, so that channel and
        // every later path entry is considered. Entries before it produce no rows.
        boolean reachedServiceInstanceChannel = false;
        int curDepth = 0;
        TabularData tabularData = source.getData();
        for (int i = 0; i < depth; i++)
        {
            String curChannelId = pathIds.get(i);
            if (serviceInstanceChannelId.equals(curChannelId))
            {
                reachedServiceInstanceChannel = true;
            }
            if (reachedServiceInstanceChannel)
            {
                ChannelConfig channelConfig = ManagerFactory.getChannelManager().get(sessionConfig, curChannelId, transaction);
                // Example: path A, B (service channel), C hidden, D without the include flag gives
                // rows B at depth 0 and D at depth 1.
                if ((!channelConfig.isHidden()) || (includeHiddenChannels))
                {
                    ISourceData newRow = tabularData.addRow();
                    ServiceContainerUrl serviceContainerUrl = new ServiceContainerUrl(0);
                    serviceContainerUrl.setChannelId(curChannelId);
                    newRow.put("id", curChannelId);
                    newRow.put("channelId", curChannelId);
                    newRow.put("name", ManagerFactory.getLocalizationManager().localize(channelConfig.getName(), resource, source.getDouiContext().getRequest().getSessionConfig().getLocale()));
                    newRow.put("depth", Integer.toString(curDepth));
                    newRow.put("url", serviceContainerUrl.toString());
                    newRow.put("hidden", Boolean.toString(channelConfig.isHidden()));

                    // Depth grows only when a row is actually added, which keeps hidden, skipped
                    // channels from leaving gaps.
                    curDepth++;
                }
            }
        }

        // A visible page always gets its own row. A hidden page gets one only when a detail name
        // was found above.
        if (!source.getDouiContext().getRequest().getPageConfig().isHidden() || detailContentName != null)
        {
            ISourceData newRow = tabularData.addRow();
            ServiceContainerUrl serviceContainerUrl = new ServiceContainerUrl(0);
            serviceContainerUrl.setPageId(serviceInterfaceInstancePageId);
            if (primaryKeyValue != null)
            {
                // Keeping itemId in the URL makes the last crumb link back to the same item.
                serviceContainerUrl.setParameter("itemId", primaryKeyValue);
            }
            newRow.put("id", serviceInterfaceInstancePageId);
            newRow.put("pageId", serviceInterfaceInstancePageId);
            String name;

            if (detailContentName != null)
            {
                name = (String) ManagerFactory.getLocalizationManager().localize(detailContentName, resource, source.getSourceContext().getSessionConfig().getLocale());
            }
            else
            {
                // Without a detail name, the row falls back to the page's localized name.
                String pageName = ManagerFactory.getPageManager().get(sessionConfig, serviceInterfaceInstancePageId, transaction).getName();
                String localizedPageName = (String) ManagerFactory.getLocalizationManager().localize(pageName, resource, source.getSourceContext().getSessionConfig().getLocale());
                name = localizedPageName;
            }

            newRow.put("name", name);
            // The page row's depth follows the last channel row, so with two channel rows it is
            // "2".
            newRow.put("depth", Integer.toString(curDepth));
            newRow.put("url", serviceContainerUrl.toString());
        }
    }
}
