/* Stand-in for the portal server (not here): entities added, changed or removed. */
package lumis.portal.event.persistence;

import java.util.Collection;

import lumis.portal.authentication.SessionConfig;
import lumis.portal.event.PortalEvent;
import lumis.portal.event.PortalEventOperationType;
import lumis.util.ITransaction;

public class PersistenceEvent extends PortalEvent {
	private final Collection<Object> entities;

	public PersistenceEvent(PortalEventOperationType operationType, SessionConfig sessionConfig, Collection<Object> entities, ITransaction transaction) {
		super(operationType, sessionConfig, transaction);
		this.entities = entities;
	}

	public Collection<Object> getEntities() {
		return entities;
	}

	/** The class names of the entities. */
	public java.util.Set<String> getEventGroups() {
		java.util.Set<String> groups = new java.util.LinkedHashSet<String>();
		for (Object entity : entities)
			groups.add(entity.getClass().getName());
		return groups;
	}
}
