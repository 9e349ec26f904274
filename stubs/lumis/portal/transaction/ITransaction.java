/* Stand-in for the portal server (not here): a portal transaction; see lumis.standin.Transaction. */
package lumis.portal.transaction;

import lumis.portal.PortalException;

public interface ITransaction extends lumis.util.ITransaction, AutoCloseable {
	boolean isActive();


	void close() throws PortalException;
}
