/*
 * Marks one SASIN_RELATORIO_ANUAL row inactive inside the caller's transaction, writing the
 * inactive flag defined by RelatorioAnualManager into FLG_ATIVO for the given COD_ID.
 */
package sai.service.relatorioanual;

import java.sql.Connection;
import java.sql.PreparedStatement;

import lumis.portal.PortalException;
import lumis.portal.UnexpectedException;
import lumis.portal.dao.jdbc.ITransactionJdbc;
import lumis.util.ITransaction;

public class RelatorioAnualDaoJdbc {


	void setInactiveItem(String itemId, ITransaction transaction) throws PortalException {
		try {
			// The transaction must be JDBC-backed. Its connection is borrowed and not closed here,
			// so commit and close stay with the caller.
			ITransactionJdbc daoTransactionJdbc = (ITransactionJdbc) transaction;
			Connection connection = daoTransactionJdbc.getConnection();
			PreparedStatement statement = null;

			statement = connection.prepareStatement("update SASIN_RELATORIO_ANUAL set FLG_ATIVO = ? where COD_ID = ?");

			try {
				statement.setString(1, RelatorioAnualManager.FLAG_ATIVO.INATIVO.getValue());
				statement.setString(2, itemId);
				statement.executeUpdate();
			} finally {
				// Only the statement is released, even when the update fails.
				statement.close();
			}

		} catch (Exception exception) {
			// Any failure, including a failed cast or an SQL error, reaches the caller as
			// UnexpectedException.
			throw new UnexpectedException(exception);
		}
	}
}
