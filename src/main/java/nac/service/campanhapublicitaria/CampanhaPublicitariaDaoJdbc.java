/*
 * JDBC queries over the campaign table SASNAC_CAMPANHA_PUBL and its files table
 * SASNAC_CAMP_PUBL_ARQUIVOS, run on the connection of the caller's transaction. Each method casts
 * the transaction to ITransactionJdbc and closes its statement in a finally block. A
 * PortalException is rethrown as is, and any other exception, including a failed cast or
 * SQLException, is wrapped in UnexpectedException. No method commits or closes the connection;
 * that stays with whoever owns the transaction.
 */
package nac.service.campanhapublicitaria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Collection;

import lumis.portal.PortalException;
import lumis.portal.UnexpectedException;
import lumis.portal.dao.jdbc.ITransactionJdbc;
import lumis.util.ITransaction;
import lumis.util.JdbcUtil;

public class CampanhaPublicitariaDaoJdbc
{

	public Collection<String> getArquivoIdByCampanhaId(String campanhaId, ITransaction transaction) throws PortalException
	{
		try 
		{
			ITransactionJdbc daoTransactionJdbc = (ITransactionJdbc)transaction;
			Connection connection = daoTransactionJdbc.getConnection();
			
			PreparedStatement statement = connection.prepareStatement("SELECT COD_ID FROM SASNAC_CAMP_PUBL_ARQUIVOS WHERE COD_CAMPANHA_PUBL = ?");
			
			try 
			{
				statement.setString(1, campanhaId);
				// Returns the COD_ID of each file row linked to the campaign. The manager treats
				// an empty result as meaning the campaign has no files.
				return JdbcUtil.fillListString(statement, "COD_ID");
			} 
			finally
			{
				statement.close();
			}
		}
		catch(PortalException e) 
		{
			throw e;
		}
		catch(Exception e)
		{
			throw new UnexpectedException(e);
		}
	}
	
	/**
	 * Joins a file to its campaign and maps the campaign's id, title and introduction into a
	 * config, or returns null when no file has that id.
	 */
	CampanhaPublicitariaConfig getCampanhaByArquivoId(String arquivoId, ITransaction transaction) throws PortalException
	{
		try 
		{
			ITransactionJdbc daoTransactionJdbc = (ITransactionJdbc)transaction;
			Connection connection = daoTransactionJdbc.getConnection();
			
			StringBuilder sb = new StringBuilder();
			sb.append("SELECT C.COD_ID, C.NME_TITULO, C.DSC_INTRODUCAO FROM SASNAC_CAMPANHA_PUBL C, ");
			sb.append("SASNAC_CAMP_PUBL_ARQUIVOS A WHERE C.COD_ID = A.COD_CAMPANHA_PUBL ");
			sb.append("AND A.COD_ID = ?");
			
			PreparedStatement statement = connection.prepareStatement(sb.toString());

			CampanhaPublicitariaConfig ret = null;
			try 
			{
				statement.setString(1, arquivoId);
				ResultSet rs = null;
				
				try
				{
					rs = statement.executeQuery();
					// Only the first row is used if the join returns more than one.
					if (rs.next())
					{
						ret = new CampanhaPublicitariaConfig(rs.getString("COD_ID"), rs.getString("NME_TITULO"), rs.getString("DSC_INTRODUCAO"));
					}
				}
				finally
				{
					// rs stays null if executeQuery throws, hence the check.
					if (rs != null)
						rs.close();
				}
				
				
			} 
			finally
			{
				statement.close();
			}
			
			return ret;
		}
		catch(PortalException e) 
		{
			throw e;
		}
		catch(Exception e)
		{
			throw new UnexpectedException(e);
		}
	}
	
	/**
	 * Moves every file row from oldCampanhaId to newCampanhaId in one statement. When no row
	 * matches, zero rows are updated and no error is raised.
	 */
	void updateCampanhaId(String oldCampanhaId, String newCampanhaId, ITransaction transaction) throws PortalException
	{
		try 
		{
			ITransactionJdbc daoTransactionJdbc = (ITransactionJdbc)transaction;
			Connection connection = daoTransactionJdbc.getConnection();
			
			PreparedStatement statement = connection.prepareStatement("UPDATE SASNAC_CAMP_PUBL_ARQUIVOS SET COD_CAMPANHA_PUBL = ? WHERE COD_CAMPANHA_PUBL = ?");
			
			try 
			{
				statement.setString(1, newCampanhaId);
				statement.setString(2, oldCampanhaId);
				statement.executeUpdate();
			} 
			finally
			{
				statement.close();
			}
		}
		catch(PortalException e) 
		{
			throw e;
		}
		catch(Exception e)
		{
			throw new UnexpectedException(e);
		}
		
	}
	
}
