/*
 * Maintains the table SASIN_DESC_BENEF_UF, which links a Desconto Benefício id to state
 * abbreviations with one row per pair. Each method takes the JDBC connection from the caller's
 * transaction, which must be an ITransactionJdbc, so commit and rollback stay with the caller.
 * Statements are closed in finally blocks; a PortalException passes through unchanged and any
 * other exception is wrapped in UnexpectedException.
 */
package sai.service.descontobeneficio;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Collection;

import lumis.portal.PortalException;
import lumis.portal.UnexpectedException;
import lumis.portal.dao.jdbc.ITransactionJdbc;
import lumis.util.ITransaction;
import lumis.util.JdbcUtil;
import lumis.util.PortalUtil;

public class DescontoBeneficioDaoJdbc {
    
	/**
	 * 
	 * @param oldDescontoBeneficioId
	 * @param newDescontoBeneficioId
	 * @throws PortalException
	 */
	void updateDescontoBeneficioId(String oldDescontoBeneficioId, String newDescontoBeneficioId, ITransaction transaction) throws PortalException {
		try {

			ITransactionJdbc daoTransactionJdbc = (ITransactionJdbc)transaction;
			
			Connection connection = daoTransactionJdbc.getConnection();

			// Re-points every state row from the old id to the new one with a single UPDATE; zero
			// matching rows is not an error. The method is package-private, so only classes in
			// this package can call it.
			PreparedStatement updateUfsStatement = connection.prepareStatement("UPDATE SASIN_DESC_BENEF_UF SET COD_DESCONTO_BENEFICIO = ? WHERE COD_DESCONTO_BENEFICIO = ?");

			try {
				updateUfsStatement.setString(1, newDescontoBeneficioId);
				updateUfsStatement.setString(2, oldDescontoBeneficioId);

				updateUfsStatement.executeUpdate();

			} 
			finally {
				updateUfsStatement.close();
			}	
		} catch (PortalException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException(e);
		}
	}

	/**
	 * 
	 * @param descontoBeneficioId
	 * @return
	 * @throws PortalException
	 */
	public Collection<String> getUfsByDescontoBeneficioId(String descontoBeneficioId, ITransaction transaction) throws PortalException {
		try 
		{
			ITransactionJdbc daoTransactionJdbc = (ITransactionJdbc)transaction;
			Connection connection = daoTransactionJdbc.getConnection();

			// Returns the SIG_UF value of every row for the id, collected by
			// JdbcUtil.fillListString from the statement and the column name; the query has no
			// ORDER BY, so the order is whatever the database returns.
			PreparedStatement descontoBeneficioStatement = connection.prepareStatement("SELECT SIG_UF FROM SASIN_DESC_BENEF_UF WHERE COD_DESCONTO_BENEFICIO = ?");

			try {
				descontoBeneficioStatement.setString(1, descontoBeneficioId);			

				return JdbcUtil.fillListString(descontoBeneficioStatement, "SIG_UF");			
			} 
			finally {
				descontoBeneficioStatement.close();
			}	
		} catch (PortalException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException(e);
		}
	}
	
	/**
	 * 
	 * @param descontoBeneficioId
	 * @param Uf
	 * @throws PortalException
	 */
	public void addUf(String descontoBeneficioId, String Uf, ITransaction transaction) throws PortalException {
		try {
			ITransactionJdbc daoTransactionJdbc = (ITransactionJdbc)transaction; 
			Connection connection = daoTransactionJdbc.getConnection();

			// Each inserted row gets a fresh GUID as COD_ID, and this method does not look for an
			// existing row with the same id and state before inserting.
			String newId = PortalUtil.generateNewGuid();
			
			PreparedStatement familiaInsertStatement = connection.prepareStatement("insert into SASIN_DESC_BENEF_UF (COD_ID, COD_DESCONTO_BENEFICIO, SIG_UF) values(?,?,?)");
			try {				
				familiaInsertStatement.setString(1, newId);
				familiaInsertStatement.setString(2, descontoBeneficioId);
				familiaInsertStatement.setString(3, Uf);
				familiaInsertStatement.executeUpdate();
			} finally {
				familiaInsertStatement.close();
			}
		} catch (PortalException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException(e);
		}
	}
	
	/**
	 * Exclui as UFs de um Desconto Benefício da base 
	 * 
	 * @param descontoBeneficioId
	 * @throws PortalException
	 */
	public void deleteUfsByDescontoBeneficioId(String descontoBeneficioId, ITransaction transaction) throws PortalException {
		try
		{ 
			ITransactionJdbc daoTransactionJdbc = (ITransactionJdbc)transaction; 
			Connection connection = daoTransactionJdbc.getConnection();

	        // Removes all state rows of the id at once; an id with no rows simply deletes nothing.
	        PreparedStatement descontoBeneficioUfStatement = connection.prepareStatement("delete from SASIN_DESC_BENEF_UF where COD_DESCONTO_BENEFICIO=?");
	        try
	        {
	        	descontoBeneficioUfStatement.setString(1, descontoBeneficioId);        
	        	descontoBeneficioUfStatement.execute();	         
	        }
	        finally
	        {
	            descontoBeneficioUfStatement.close();
	        }
		}
		catch (PortalException e)
		{
			throw e;
		}
		catch (Exception  e)
		{
			throw new UnexpectedException(e); 
		}
	}
}
