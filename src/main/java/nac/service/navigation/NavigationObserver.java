/*
 * Clears the whole navigation cache when one of two kinds of portal event calls for it.
 * getEventFilter admits only ContentRenderDataChangedEvent and PersistenceEvent instances. For a
 * content change, onEvent clears the cache if any changed service instance has the service id
 * "nac.service.navigation". For a persistence event, it clears the cache if any event group equals
 * the ChannelConfig or PageConfig class name. Any other event changes nothing, and the cache is
 * cleared at most once per event.
 */
package nac.service.navigation;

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

/**
 * @see lumis.portal.event.AbstractPortalEventObserver
 */
public class NavigationObserver extends AbstractPortalEventObserver {
	
	/**
	 * @see lumis.portal.event.AbstractPortalEventObserver#onEvent(lumis.portal.event.IPortalEvent)
	 */
	public void onEvent(IPortalEvent event) throws PortalException {
		if (event instanceof ContentRenderDataChangedEvent) {
			ContentRenderDataChangedEvent changedEvent = (ContentRenderDataChangedEvent) event;

			boolean doClearCache = false;

			// The raw iterator's elements are cast to ServiceInstanceConfig. The first match ends
			// the loop: with three changed instances where only the second is a navigation
			// instance, the cache is cleared once and the third is never examined.
			for (Iterator iterator = changedEvent.getServiceInstancesChanged().iterator(); iterator
					.hasNext();) {

				ServiceInstanceConfig serviceInstanceConfig = (ServiceInstanceConfig) iterator.next();
				if ("nac.service.navigation".equals(serviceInstanceConfig.getServiceId())) {
					doClearCache = true;
					break;
				}
			}

			if (doClearCache) {
				NavigationCacheManager.clearCache();
			}
		} else if (event instanceof PersistenceEvent) {

	          PersistenceEvent evt = (PersistenceEvent) event;

	          boolean doClearCache = false;

	          String channelClassName = ChannelConfig.class.getName();
	          String pageClassName = PageConfig.class.getName();

	          // Event groups are compared with the fully qualified class names, so the check is
	          // exact and case-sensitive.
	          for (String evtGroup : evt.getEventGroups()) {
					if (channelClassName.equals(evtGroup) || pageClassName.equals(evtGroup)) {
						doClearCache = true;
						break;
					}
	          }

	          if (doClearCache) {
	        	  NavigationCacheManager.clearCache();
	          }

		}
	}

	/**
	 * @see lumis.portal.event.AbstractPortalEventObserver#getEventFilter()
	 */
	public IPortalEventFilter getEventFilter() {
		// The two filters are joined with or, so either event type reaches onEvent, which still
		// checks the type itself.
		IPortalEventFilter evtContentRenderDataChanged = PortalEventFilters.byInstanceOf(new Class<?>[] { ContentRenderDataChangedEvent.class });
		IPortalEventFilter persistenceEvt = PortalEventFilters.byInstanceOf(new Class<?>[] { PersistenceEvent.class });	
		return PortalEventFilters.or(new IPortalEventFilter[] { evtContentRenderDataChanged, persistenceEvt });
	}

}
