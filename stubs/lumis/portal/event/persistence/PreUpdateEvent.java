/* Stand-in for the portal server (not here): entities about to change. */
package lumis.portal.event.persistence;

import java.util.Collection;

import lumis.portal.authentication.SessionConfig;
import lumis.portal.event.PortalEventOperationType;
import lumis.util.ITransaction;

public class PreUpdateEvent extends PersistenceEvent {
	public PreUpdateEvent(SessionConfig sessionConfig, Collection<Object> entities, ITransaction transaction) {
		super(PortalEventOperationType.UPDATE, sessionConfig, entities, transaction);
	}
}
