/* Stand-in for the portal server (not here): an observer of the events its filter takes. */
package lumis.portal.event;

import lumis.portal.PortalException;

public abstract class AbstractPortalEventObserver {
	public abstract IPortalEventFilter getEventFilter();

	public abstract void onEvent(IPortalEvent event) throws PortalException;
}
