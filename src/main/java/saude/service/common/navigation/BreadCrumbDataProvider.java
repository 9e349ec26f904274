/*
 * Fills a tabular source with breadcrumb rows for the current page. It walks the page's parent
 * path ids and adds one row per channel, starting at the service instance's channel. Hidden
 * channels are skipped unless the interface instance's "breadcrumb_includeHiddenChannels" property
 * is "true". It then adds a final row for the page itself. On a hidden page, that row is named
 * after the content item in the "itemId" parameter, found through content metadata or, failing
 * that, through a details interface on the page.
 */
package saude.service.common.navigation;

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

@SuppressWarnings("rawtypes")
public class BreadCrumbDataProvider implements IDataProvider<TabularSource<?>>
{
  /**
   * {@inheritDoc}
   */
  public void loadData(SessionConfig a_sessionConfig, TabularSource<?> source, ITransaction a_transaction) throws PortalException
  {
    String serviceInstanceChannelId = source.getDouiContext().getRequest().getServiceInstanceConfig().getChannelId();
    String serviceInterfaceInstancePageId = source.getDouiContext().getRequest().getServiceInterfaceInstanceConfig().getPageId();
    // Only the exact string "true" enables hidden channels. A missing property reads as false,
    // which matches the handler that deletes the property instead of storing "false".
    boolean includeHiddenChannels = "true".equals(ManagerFactory.getServiceInterfaceInstanceManager().getCustomProperty(a_sessionConfig, source.getDouiContext().getRequest().getServiceInterfaceInstanceConfig().getId(), "breadcrumb_includeHiddenChannels", a_transaction));

    IResource resource = source.getDouiContext().getRequest().getServiceConfig().getResource();
    List<String> pathIds = ManagerFactory.getPageManager().getParentPathIds(a_sessionConfig, serviceInterfaceInstancePageId, a_transaction);
    int depth = pathIds.size();

    String detailContentName = null;
    String primaryKeyValue = source.getDouiContext().getRequest().getParameter("itemId");
    // Only hidden pages look up a content name; visible pages are labelled with their own page
    // name.
    if (source.getDouiContext().getRequest().getPageConfig().isHidden())
    {
      Collection<MetaDataConfig> metaDataConfigs = ContentManagerFactory.getMetaDataManager().getByItemId(a_sessionConfig, primaryKeyValue, a_transaction);
      if (!metaDataConfigs.isEmpty())
      {
        // When several metadata entries match, the first one's primary name is used.
        detailContentName = metaDataConfigs.iterator().next().getPrimaryName();
      }
      else if (primaryKeyValue != null)
      {
        // Fallback when no metadata matches: scan every interface instance on the page for a
        // details interface whose source can read the item directly.
        Collection<String> interfaceInstanceIds = ManagerFactory.getServiceInterfaceInstanceManager().getIdsByPageId(a_sessionConfig, serviceInterfaceInstancePageId, a_transaction);
        for (String interfaceInstanceId : interfaceInstanceIds)
        {
          ServiceInterfaceInstanceConfig serviceInterfaceInstanceConfig = ManagerFactory.getServiceInterfaceInstanceManager().get(a_sessionConfig, interfaceInstanceId, a_transaction);
          ServiceInterfaceConfig serviceInterfaceConfig = ManagerFactory.getServiceInterfaceManager().getServiceInterfaceConfig(serviceInterfaceInstanceConfig.getServiceInterfaceId(), a_transaction);
          if (serviceInterfaceConfig.isDetails())
          {
            ServiceConfig serviceConfig = ManagerFactory.getServiceManager().get(a_sessionConfig, serviceInterfaceConfig.getServiceId(), a_transaction);
            Node douiServiceDefinitionNode = DouiManagerFactory.getDouiManager().getDouiServiceDefinitionNode(serviceConfig.getId(), a_transaction);
            String serviceInterfaceId = serviceInterfaceConfig.getId();
            // Strips the service id and one following character from the interface id; for service
            // "svc" and interface "svc.detail" this yields "detail", which is matched against the
            // service definition XML.
            String interfaceId = serviceInterfaceId.subSequence(serviceConfig.getId().length() + 1, serviceInterfaceId.length()).toString();
            // Only the first source declared by the interface is tried.
            Node sourceDefinitionNode = XmlUtil.selectSingleNode("interfaces/interface[@id='" + interfaceId + "']/sources/source", douiServiceDefinitionNode);
            if (sourceDefinitionNode == null)
            {
              continue;
            }
            String sourceId = XmlUtil.readAttributeString("id", sourceDefinitionNode);
            SourceContext sourceContext = new SourceContext(a_sessionConfig, ManagerFactory.getServiceInstanceManager().get(serviceInterfaceInstanceConfig.getServiceInstanceId(), a_transaction), a_transaction);
            Source interfaceSource = SourceFactory.createSource(sourceId, sourceContext);
            // Only table sources can read a single row by primary key, so other source types are
            // skipped.
            if (!(interfaceSource instanceof TableSource))
            {
              continue;
            }
            TableSource tableSource = (TableSource) interfaceSource;
            ISourceData data = tableSource.readData(primaryKeyValue, a_transaction);
            ISourceField field = (ISourceField) tableSource.getPrimaryNameField();
            detailContentName = (String) data.get(field.getId(), String.class);
            // Stops at the first interface that yields a name; a null name lets the loop try the
            // next details interface.
            if (detailContentName != null)
            {
              break;
            }
          }
        }
      }
    }
    // Channels in the path before the service instance's channel are never added; if that channel
    // is not in the path at all, no channel rows are produced.
    boolean reachedServiceInstanceChannel = false;
    int curDepth = 0;
    TabularData tabularData = (TabularData) source.getData();
    for (int i = 0; i < depth; i++)
    {
      String curChannelId = pathIds.get(i);

      if (serviceInstanceChannelId.equals(curChannelId))
      {
        reachedServiceInstanceChannel = true;
      }

      if (reachedServiceInstanceChannel)
      {
        ChannelConfig channelConfig = ManagerFactory.getChannelManager().get(a_sessionConfig, curChannelId, a_transaction);
        if ( ( !channelConfig.isHidden() ) || includeHiddenChannels )
        {
          ISourceData newRow = tabularData.addRow();

          ServiceContainerUrl serviceContainerUrl = new ServiceContainerUrl(0);
          serviceContainerUrl.setChannelId(curChannelId);

          newRow.put("id", curChannelId);
          newRow.put("channelId", curChannelId);
          newRow.put("name", ManagerFactory.getLocalizationManager().localize(channelConfig.getName(), resource, source.getDouiContext().getRequest().getSessionConfig().getLocale()));
          // curDepth counts only added rows, so skipped hidden channels leave no gap: for a path
          // A, hidden B, C, rows A and C get depths 0 and 1.
          newRow.put("depth", Integer.toString(curDepth));
          newRow.put("url", serviceContainerUrl.toString());
          newRow.put("hidden", Boolean.toString(channelConfig.isHidden()));

          curDepth ++;
        }

      }
    }

    // The page row is added unless the page is hidden and no content name was found, so a detail
    // page without a resolvable item ends the breadcrumb at its last channel.
    if ((source.getDouiContext().getRequest().getPageConfig().isHidden()) && (detailContentName == null));
    else
    {
      ISourceData newRow = tabularData.addRow();

      ServiceContainerUrl serviceContainerUrl = new ServiceContainerUrl(0);
      serviceContainerUrl.setPageId(serviceInterfaceInstancePageId);
      // Keeps the item id in the link so the last crumb reopens the same detail item.
      if (primaryKeyValue != null)
      {
        serviceContainerUrl.setParameter("itemId", primaryKeyValue);
      }

      String name;
      newRow.put("id", serviceInterfaceInstancePageId);
      newRow.put("pageId", serviceInterfaceInstancePageId);
      if (detailContentName != null)
      {
        name = ManagerFactory.getLocalizationManager().localize(detailContentName, resource, source.getSourceContext().getSessionConfig().getLocale());
      }
      else
      {
        String pageName = ManagerFactory.getPageManager().get(a_sessionConfig, serviceInterfaceInstancePageId, a_transaction).getName();
        name = ManagerFactory.getLocalizationManager().localize(pageName, resource, source.getSourceContext().getSessionConfig().getLocale());
      }

      newRow.put("name", name);

      // The page row's depth equals the number of channel rows added before it.
      newRow.put("depth", Integer.toString(curDepth));
      newRow.put("url", serviceContainerUrl.toString());
    }
  }
}
