/* Stand-in for the portal server (not here): the DOUI table DAO, running inserts with their values
 * as parameters on the transaction's JDBC connection. */
package lumis.doui.dao;

import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lumis.portal.PortalException;
import lumis.portal.UnexpectedException;
import lumis.portal.dao.jdbc.ITransactionJdbc;
import lumis.util.ITransaction;
import lumis.util.query.QueryInsert;

public class DouiDaoFactory {
	public static class TableDao {
		public void executeInsert(QueryInsert queryInsert, ITransaction transaction) throws PortalException {
			List<String> columns = new ArrayList<String>(queryInsert.getValues().keySet());
			String sql = "INSERT INTO " + queryInsert.getTableName() + " (" + String.join(", ", columns) + ") VALUES ("
					+ String.join(", ", Collections.nCopies(columns.size(), "?")) + ")";
			try (PreparedStatement insert = ((ITransactionJdbc) transaction).getConnection().prepareStatement(sql)) {
				for (int i = 0; i < columns.size(); i++)
					insert.setObject(i + 1, queryInsert.getValues().get(columns.get(i)));
				insert.executeUpdate();
			} catch (Exception e) {
				throw new UnexpectedException(e);
			}
		}
	}

	public static TableDao getTableDao() {
		return new TableDao();
	}
}
