/* Stand-in for the portal server (not here): the transaction handed to services. */
package lumis.util;

import lumis.portal.dao.DaoException;

public interface ITransaction {
	void begin() throws DaoException;

	boolean isActive();

	void commit() throws DaoException;

	void rollback() throws DaoException;

	void dispose() throws DaoException;
}
