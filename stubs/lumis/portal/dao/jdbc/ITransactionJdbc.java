/* Stand-in for the portal server (not here): a transaction that gives its JDBC connection. */
package lumis.portal.dao.jdbc;

import java.sql.Connection;

import lumis.portal.PortalException;

public interface ITransactionJdbc extends lumis.portal.transaction.ITransaction {
	Connection getConnection() throws lumis.portal.dao.DaoException;
}
