/*
 * Sets FLG_ATIVO on one SASIN_REVISTA row to RevistaManager's inactive flag, using the connection
 * of the caller's transaction.
 */
package sai.service.revista;

import java.sql.Connection;
import java.sql.PreparedStatement;

import lumis.portal.PortalException;
import lumis.portal.UnexpectedException;
import lumis.portal.dao.jdbc.ITransactionJdbc;
import lumis.util.ITransaction;

public class RevistaDaoJdbc {


	void setInactiveItem(String itemId, ITransaction transaction) throws PortalException {
		try {
			// The cast requires a JDBC transaction. Its connection belongs to that transaction and
			// is left open.
			ITransactionJdbc daoTransactionJdbc = (ITransactionJdbc) transaction;
			Connection connection = daoTransactionJdbc.getConnection();
			PreparedStatement statement = null;

			statement = connection.prepareStatement("update SASIN_REVISTA set FLG_ATIVO = ? where COD_ID = ?");

			try {
				statement.setString(1, RevistaManager.FLAG_ATIVO.INATIVO.getValue());
				statement.setString(2, itemId);
				statement.executeUpdate();
			} finally {
				// The finally block closes the statement whether or not the update succeeds.
				statement.close();
			}

		} catch (Exception exception) {
			// Cast and SQL failures alike are rethrown as UnexpectedException.
			throw new UnexpectedException(exception);
		}
	}
}
