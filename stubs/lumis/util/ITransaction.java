/* Stand-in for the portal server (not here): the transaction handed to services. */
package lumis.util;

import lumis.portal.dao.DaoException;

public interface ITransaction extends AutoCloseable {
	void begin() throws DaoException;

	boolean isActive();

	void close() throws lumis.portal.PortalException;

	/** A transaction on the named database connection. */
	default lumis.portal.transaction.ITransaction getByConnectionId(String connectionId) {
		return new lumis.standin.Transaction(connectionId);
	}

	void commit() throws DaoException;

	void rollback() throws DaoException;

	void dispose() throws DaoException;
}
