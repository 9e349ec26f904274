/* Stand-in for the portal server (not here): event filters by class, by the group of the entities
 * (their class names) and both. */
package lumis.portal.event;

import java.util.Arrays;

import lumis.portal.event.persistence.PersistenceEvent;

public class PortalEventFilters {
	public static IPortalEventFilter and(IPortalEventFilter... filters) {
		return event -> Arrays.stream(filters).allMatch(filter -> filter.accept(event));
	}

	public static IPortalEventFilter or(IPortalEventFilter... filters) {
		return event -> Arrays.stream(filters).anyMatch(filter -> filter.accept(event));
	}

	public static IPortalEventFilter byInstanceOf(Class<?> eventClass) {
		return eventClass::isInstance;
	}

	public static IPortalEventFilter byInstanceOf(Class<?>[] eventClasses) {
		return event -> Arrays.stream(eventClasses).anyMatch(eventClass -> eventClass.isInstance(event));
	}

	/** Persistence events with an entity of one of the class names. */
	public static IPortalEventFilter byGroups(String... groups) {
		return event -> event instanceof PersistenceEvent
				&& ((PersistenceEvent) event).getEntities().stream().anyMatch(entity -> Arrays.asList(groups).contains(entity.getClass().getName()));
	}
}
