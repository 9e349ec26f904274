package sai.service.common;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Collection;

import lumis.portal.PortalException;
import lumis.portal.UnexpectedException;
import lumis.portal.dao.jdbc.ITransactionJdbc;
import lumis.util.ITransaction;
import lumis.util.JdbcUtil;

/**
 * The COD_ID column of a query with one string parameter, run on the JDBC connection of the
 * caller's transaction (an ITransactionJdbc): the id lookups of the delete guards share it.
 * PortalException passes through unchanged, anything else is wrapped in UnexpectedException.
 */
public class CodIdDaoJdbc {

	public static Collection<String> getIds(String sql, String value, ITransaction transaction) throws PortalException {
		try {
			Connection connection = ((ITransactionJdbc) transaction).getConnection();
			PreparedStatement statement = connection.prepareStatement(sql);
			try {
				statement.setString(1, value);
				return JdbcUtil.fillListString(statement, "COD_ID");
			} finally {
				statement.close();
			}
		} catch (PortalException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException(e);
		}
	}
}
