/*
 * Runs three JDBC statements against the campaign-file table on the connection of the caller's
 * transaction: it lists a campaign's file ids, loads the campaign that owns a file, and moves
 * every file from one campaign id to another. Each method closes only its own statement and result
 * set. It rethrows PortalException unchanged and wraps any other failure in UnexpectedException.
 */
package sai.service.campanhapublicitaria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Collection;

import lumis.portal.PortalException;
import lumis.portal.UnexpectedException;
import lumis.portal.dao.jdbc.ITransactionJdbc;
import lumis.util.ITransaction;
import lumis.util.JdbcUtil;

public class CampanhaPublicitariaDaoJdbc {

	/**
	 * Returns the COD_ID values of the file rows linked to campanhaId.
	 */
	public Collection<String> getArquivoIdByCampanhaId(String campanhaId, ITransaction transaction) throws PortalException{
		
		try {
			
			// The transaction must be JDBC-backed; any other implementation fails this cast, which
			// surfaces as UnexpectedException.
			ITransactionJdbc daoTransactionJdbc = (ITransactionJdbc)transaction;
			Connection connection = daoTransactionJdbc.getConnection();
			
			PreparedStatement statement = connection.prepareStatement(
					"SELECT COD_ID FROM SASIN_CAMP_PUBL_ARQUIVOS WHERE COD_CAMPANHA_PUBL = ?");
			
			try {
				statement.setString(1, campanhaId);
				return JdbcUtil.fillListString(statement, "COD_ID");
			} finally {
				// Only the statement is closed; the connection stays with the transaction for
				// later calls.
				statement.close();
			}

		} catch (PortalException e) {
			throw e;
		} catch (Exception e){
			throw new UnexpectedException(e);
		}
	}
	
	/**
	 * Joins campaigns to files and builds a config from the first matching row only; returns null
	 * when no file has this id.
	 */
	CampanhaPublicitariaConfig getCampanhaByArquivoId(String arquivoId, ITransaction transaction) throws PortalException {
		
		try {	
			ITransactionJdbc daoTransactionJdbc = (ITransactionJdbc)transaction;
			Connection connection = daoTransactionJdbc.getConnection();
			
			StringBuilder sb = new StringBuilder();
			sb.append("SELECT C.COD_ID, C.NME_TITULO, C.DSC_INTRODUCAO FROM SASIN_CAMPANHA_PUBL C, ");
			sb.append("SASIN_CAMP_PUBL_ARQUIVOS A WHERE C.COD_ID = A.COD_CAMPANHA_PUBL ");
			sb.append("AND A.COD_ID = ?");
			
			PreparedStatement statement = connection.prepareStatement(sb.toString());
			
			CampanhaPublicitariaConfig ret = null;
			try {
				statement.setString(1, arquivoId);
				ResultSet rs = null;
				try {
					rs = statement.executeQuery();
					if (rs.next()) {
						
						ret = new CampanhaPublicitariaConfig(rs.getString("COD_ID"), rs.getString("NME_TITULO"), rs.getString("DSC_INTRODUCAO"));
					}
				} finally {
					if (rs != null) {
						rs.close();
					}
				}
			} finally {
				statement.close();
			}
			return ret;
		} catch (PortalException e) {
			throw e;
		} catch (Exception e){
			throw new UnexpectedException(e);
		}
	}

	/**
	 * Re-points every file row from oldCampanhaId to newCampanhaId; when no row matches, nothing
	 * changes and no error is raised.
	 */
	void updateCampanhaId(String oldCampanhaId, String newCampanhaId, ITransaction transaction) throws PortalException {
		try {
			
			ITransactionJdbc daoTransactionJdbc = (ITransactionJdbc)transaction;
			Connection connection = daoTransactionJdbc.getConnection();
			
			PreparedStatement statement = connection.prepareStatement(
					"UPDATE SASIN_CAMP_PUBL_ARQUIVOS SET COD_CAMPANHA_PUBL = ? WHERE COD_CAMPANHA_PUBL = ?");
			
			try {
				statement.setString(1, newCampanhaId);
				statement.setString(2, oldCampanhaId);
				statement.executeUpdate();
			} finally {
				statement.close();
			}
		} catch (PortalException e) {
			throw e;
		} catch (Exception e){
			throw new UnexpectedException(e);
		}
	}

}
