/*
 * Runs JDBC lookups that validate manual categories before they are deleted or saved. Both methods
 * use the connection of the portal transaction passed in, so they see uncommitted work in it. They
 * close their statement but leave the connection open.
 */
package sai.service.manuais;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import lumis.content.ContentManagerFactory;
import lumis.content.core.Content;
import lumis.portal.PortalException;
import lumis.portal.UnexpectedException;
import lumis.portal.dao.jdbc.ITransactionJdbc;
import lumis.util.ITransaction;

public class ManuaisDaoJdbc {

	public boolean verificarCategoriaAssociada(String idCategoria, ITransaction transaction)
			throws PortalException {
		boolean bCategoriaAssociada = false;
		try {
			// The cast requires a JDBC-backed transaction; if it fails, the ClassCastException
			// surfaces as an UnexpectedException.
			ITransactionJdbc daoTransactionJdbc = (ITransactionJdbc) transaction;
			Connection connection = daoTransactionJdbc.getConnection();

			PreparedStatement statement = connection.prepareStatement(
					"SELECT COD_MANUAL FROM SASIN_MANUAL_SEGURO WHERE COD_CATEGORIA = ?");
			try {
				int psI = 1;
				statement.setString(psI++, idCategoria);

				ResultSet rs = statement.executeQuery();
				// A single manual row that references the category is enough; no column of that
				// row is read.
				bCategoriaAssociada = rs.next();
				rs.close();
			} finally {
				statement.close();
			}
			return bCategoriaAssociada;
		} catch (PortalException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException(e);
		}
	}
	
	public boolean verificarCategoriaDuplicada(String nomeCategoria, String idCategoria, ITransaction transaction, String serviceInstanceId)
			throws PortalException 
	{
		boolean bCategoriaDuplicada = false;
		try
		{
			String sql = "SELECT COD_CATEGORIA FROM SASIN_CATEGORIA_MANUAL WHERE NME_CATEGORIA = ?";
			// When editing, the category's own id is excluded so that saving it unchanged is not
			// reported as a duplicate. When creating, idCategoria is null or empty and every row
			// with that name is considered.
			if (idCategoria != null && !idCategoria.isEmpty() )
				sql += " AND COD_CATEGORIA != ?";
			
			ITransactionJdbc daoTransactionJdbc = (ITransactionJdbc) transaction;
			Connection connection = daoTransactionJdbc.getConnection();
			
			PreparedStatement statement = connection.prepareStatement( sql );
			try
			{
				int psI = 1;
				statement.setString(psI++, nomeCategoria);
				if (idCategoria != null && !idCategoria.isEmpty())
					statement.setString(psI, idCategoria);
	
				ResultSet rs = statement.executeQuery();
				// The SQL matches names across all service instances, so each hit is resolved to
				// its content to keep only the caller's instance. The first match ends the scan.
				while (rs.next())
				{
					//Considera duplicada apenas a categoria da mesma instância de serviço.
					Content content = ContentManagerFactory.getContentManager().getContentByItemId(rs.getString("COD_CATEGORIA"));
					if (content.getServiceInstanceId().equals(serviceInstanceId))
					{
						bCategoriaDuplicada = true;
						break;
					}
				}
				rs.close();
			}
			finally
			{
				statement.close();
			}
			return bCategoriaDuplicada;
		}
		catch ( Exception e )
		{
			// Here even a PortalException is wrapped in UnexpectedException, unlike in
			// verificarCategoriaAssociada.
			throw new UnexpectedException(e);
		}
	}
}
