/* Stand-in for the portal server (not here): hands an event to the observers whose filter takes it
 * (those added with addObserver). */
package lumis.portal.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import lumis.portal.PortalException;

public class PortalEventManager {
	private static final List<AbstractPortalEventObserver> observers = new CopyOnWriteArrayList<AbstractPortalEventObserver>();

	public static void addObserver(AbstractPortalEventObserver observer) {
		observers.add(observer);
	}

	public void notifyObservers(IPortalEvent event) throws PortalException {
		for (AbstractPortalEventObserver observer : observers)
			if (observer.getEventFilter().accept(event))
				observer.onEvent(event);
	}
}
