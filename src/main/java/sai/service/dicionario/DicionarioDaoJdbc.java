/*
 * Runs JDBC statements against the SASIN_DICIONARIO table on the connection of the caller's
 * transaction. One statement writes COD_LETRA on the row chosen by COD_ID, and the other lists the
 * COD_ID values whose COD_TIPO matches. Both methods cast the given ITransaction to
 * ITransactionJdbc, so the caller must pass a JDBC-backed transaction. Neither method commits.
 */
package sai.service.dicionario;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Collection;

import lumis.portal.PortalException;
import lumis.portal.UnexpectedException;
import lumis.portal.dao.jdbc.ITransactionJdbc;
import lumis.util.ITransaction;
import lumis.util.JdbcUtil;

public class DicionarioDaoJdbc {
	
	/**
	 * Package-private, so only classes in this package, such as DicionarioManager, can call it.
	 * Every exception, including a PortalException, is wrapped in UnexpectedException.
	 */
	void setPrimeiraLetra(String codId, String letra, ITransaction transaction) throws PortalException{
		try{
			ITransactionJdbc daoTransactionJdbc = (ITransactionJdbc) transaction;
			Connection connection = daoTransactionJdbc.getConnection(); 
			PreparedStatement statement = null;
			
			statement = connection.prepareStatement("update SASIN_DICIONARIO set COD_LETRA = ? where COD_ID = ?");
			try {
				statement.setString(1, letra);
	        	statement.setString(2, codId);
	        	statement.executeUpdate();
			}finally{
				// Closing in finally releases the statement even when the update throws; the
				// connection stays open because it belongs to the transaction.
				statement.close();
			}
		}catch(Exception exception){
			throw new UnexpectedException(exception);
		}
	}

	public Collection<String> getDicionarioIdByTipoId(String codId, ITransaction transaction) throws PortalException {
        try {
        	ITransactionJdbc daoTransactionJdbc = (ITransactionJdbc) transaction;
			Connection connection = daoTransactionJdbc.getConnection(); 
            PreparedStatement statement = connection.prepareStatement(
            		"SELECT COD_ID FROM SASIN_DICIONARIO WHERE COD_TIPO = ?");
			try {
	        	statement.setString(1, codId);
	            // JdbcUtil.fillListString runs the query and reads the COD_ID column from its
	            // results into the returned collection.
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
