/*
 * Clears the whole menu cache when portal events show a menu could be stale. getEventFilter admits
 * only ContentRenderDataChangedEvent and PersistenceEvent. For the first kind, onEvent clears the
 * cache when any changed service instance has the navigation service's id. For the second kind, it
 * clears when any event group names the channel or page config class, since menus can be built
 * from the channel tree.
 */
package saude.service.common.navigation;

import java.util.Iterator;

import lumis.content.core.ContentRenderDataChangedEvent;
import lumis.portal.PortalException;
import lumis.portal.channel.ChannelConfig;
import lumis.portal.event.AbstractPortalEventObserver;
import lumis.portal.event.IPortalEvent;
import lumis.portal.event.IPortalEventFilter;
import lumis.portal.event.PortalEventFilters;
import lumis.portal.event.persistence.PersistenceEvent;
import lumis.portal.page.PageConfig;
import lumis.portal.serviceinstance.ServiceInstanceConfig;

public class NavigationObserver extends AbstractPortalEventObserver {
	public void onEvent(IPortalEvent event) throws PortalException {
		if ((event instanceof ContentRenderDataChangedEvent)) {
			ContentRenderDataChangedEvent changedEvent = (ContentRenderDataChangedEvent) event;
			boolean doClearCache = false;
			// Every changed instance is checked; one match is enough, and the cache is cleared
			// only once after the loop, even when several instances match.
			for (Iterator iterator = changedEvent.getServiceInstancesChanged().iterator(); iterator.hasNext();) {
				ServiceInstanceConfig serviceInstanceConfig = (ServiceInstanceConfig) iterator.next();
				if ("saude.service.common.navigation".equals(serviceInstanceConfig.getServiceId())) {
					doClearCache = true;
				}
			}
			if (doClearCache)
				NavigationCacheManager.clearCache();
		} else if ((event instanceof PersistenceEvent)) {
			PersistenceEvent evt = (PersistenceEvent) event;
			boolean doClearCache = false;
			String channelClassName = ChannelConfig.class.getName();
			String pageClassName = PageConfig.class.getName();
			// Stops at the first matching group, since one is enough to clear.
			for (String evtGroup : evt.getEventGroups()) {
				if ((channelClassName.equals(evtGroup)) || (pageClassName.equals(evtGroup))) {
					doClearCache = true;
					break;
				}
			}
			if (doClearCache)
				NavigationCacheManager.clearCache();
		}
	}

	public IPortalEventFilter getEventFilter() {
		IPortalEventFilter evtContentRenderDataChanged = PortalEventFilters.byInstanceOf(new Class[] {
				ContentRenderDataChangedEvent.class });

		IPortalEventFilter persistenceEvt = PortalEventFilters.byInstanceOf(new Class[] { PersistenceEvent.class });

		return PortalEventFilters.or(new IPortalEventFilter[] { evtContentRenderDataChanged, persistenceEvt });
	}
}
