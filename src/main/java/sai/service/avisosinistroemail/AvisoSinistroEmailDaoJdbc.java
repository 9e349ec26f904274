/*
 * Inserts one claim notice row into SASIN_AVISO_SINISTRO_EMAIL, keyed by a newly generated GUID,
 * through the JDBC connection of the caller's transaction. The connection is left open for the
 * transaction to commit or roll back, and any failure is wrapped in UnexpectedException.
 */
package sai.service.avisosinistroemail;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.Date;

import lumis.portal.PortalException;
import lumis.portal.UnexpectedException;
import lumis.portal.dao.jdbc.ITransactionJdbc;
import lumis.util.ITransaction;
import lumis.util.PortalUtil;

/**
 * 
 * Classe de persistência do aviso de sinistro por email
 * 
 */
public class AvisoSinistroEmailDaoJdbc 
{
	protected void addAvisoSinistro(String email, String conteudo, Date dataEnvio, byte tipo, ITransaction transaction) throws PortalException 
	{
		try 
		{
			// The cast requires a JDBC transaction; any other ITransaction throws
			// ClassCastException, which the outer catch wraps.
			ITransactionJdbc daoTransactionJdbc = (ITransactionJdbc) transaction;
			Connection connection = daoTransactionJdbc.getConnection();
			PreparedStatement statement = null;
			String newId = PortalUtil.generateNewGuid();
			statement = connection.prepareStatement("INSERT INTO SASIN_AVISO_SINISTRO_EMAIL(COD_ID, DSC_EMAIL, DSC_CONTEUDO, DAT_ENVIO, IDC_TIPO) VALUES (?, ?, ?, ?, ?)");			
			try 
			{
				statement.setString(1, newId);
				statement.setString(2, email);
				statement.setString(3, conteudo);
				// The Timestamp keeps the milliseconds from dataEnvio, and a null dataEnvio throws
				// here before the insert runs.
				statement.setTimestamp(4, new Timestamp(dataEnvio.getTime()));
				statement.setByte(5, tipo);
				statement.executeUpdate();
			}
			finally 
			{
				// The statement is closed even when executeUpdate throws. The connection is not
				// closed because it belongs to the transaction.
				statement.close();
			} 
		} 
		catch (Exception exception) 
		{
			throw new UnexpectedException(exception);
		}
	}	
}
