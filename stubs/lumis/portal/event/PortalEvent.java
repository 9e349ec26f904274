/* Stand-in for the portal server (not here): an event of an operation, by a session, in a transaction. */
package lumis.portal.event;

import lumis.portal.authentication.SessionConfig;
import lumis.util.ITransaction;

public class PortalEvent implements IPortalEvent {
	private final PortalEventOperationType operationType;
	private final SessionConfig sessionConfig;
	private final ITransaction transaction;

	public PortalEvent(PortalEventOperationType operationType, SessionConfig sessionConfig, ITransaction transaction) {
		this.operationType = operationType;
		this.sessionConfig = sessionConfig;
		this.transaction = transaction;
	}

	public PortalEventOperationType getOperationType() {
		return operationType;
	}

	public SessionConfig getSessionConfig() {
		return sessionConfig;
	}

	public ITransaction getTransaction() {
		return transaction;
	}
}
