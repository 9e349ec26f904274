/*
 * Answers whether any row in a configured table has the given city id in a configured column. It
 * builds a one-parameter SELECT from the table and column names, binds the id, and reports whether
 * at least one row comes back. Only the caller's JDBC transaction connection is used; the
 * statement and result set are closed here, while the connection is left open.
 */
package sai.service.cidade;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import lumis.portal.PortalException;
import lumis.portal.UnexpectedException;
import lumis.portal.dao.jdbc.ITransactionJdbc;
import lumis.util.ITransaction;

import org.apache.commons.lang.StringEscapeUtils;

public class CidadeDaoJdbc {
	private CidadeDaoJdbc(){ }
	
	/**
	 * Example: tableName "t" and fieldId "f" give "SELECT f FROM t WHERE f = ?". The transaction
	 * must be an ITransactionJdbc; any other type fails the cast, and that error is wrapped like
	 * other non-portal errors.
	 */
	static boolean cityHaveContentAssociated(String cityId, String tableName, String fieldId, ITransaction transaction) throws PortalException{
		try{
			ITransactionJdbc daoTransactionJdbc = (ITransactionJdbc)transaction;
			Connection connection = daoTransactionJdbc.getConnection();
			String escapeField = StringEscapeUtils.escapeSql(fieldId);
            PreparedStatement statement =  connection.prepareStatement(String.format("SELECT %s FROM %s WHERE %s = ?", escapeField, tableName, escapeField));
			try{
				statement.setString(1, cityId);
				ResultSet rs = null;
				try{
					rs =  statement.executeQuery();
					// One row is enough to answer, so the rows are never counted.
					if(rs.next()){
						return true;
					}
				}finally{
					if (rs != null){
						rs.close();
					}
				}
			}finally{
				statement.close();
			}
			return false;
		}catch(PortalException e){
			throw e;
		}catch(Exception e){
			throw new UnexpectedException(e);
		}
	}
}
