/* Stand-in for the portal server (not here): an event the portal hands to its observers. */
package lumis.portal.event;

import lumis.portal.authentication.SessionConfig;
import lumis.util.ITransaction;

public interface IPortalEvent {
	PortalEventOperationType getOperationType();

	SessionConfig getSessionConfig();

	ITransaction getTransaction();
}
