package sai.service.solicitacalculo;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Collection;

import lumis.portal.PortalException;
import lumis.portal.UnexpectedException;
import lumis.portal.dao.jdbc.ITransactionJdbc;
import lumis.util.ITransaction;
import lumis.util.JdbcUtil;

public class SolicitaCalculoDaoJdbc {

	/**
	 * Returns the COD_ID of every calculation in SASIN_SOLICITA_CALCULO whose COD_CATEGORIA equals
	 * the given id. The transaction must be an ITransactionJdbc; PortalException passes through
	 * unchanged, anything else is wrapped.
	 */
	public Collection<String> getCalculoIdByCategoriaId(String categoriaId, ITransaction transaction) throws PortalException {
		try {
			ITransactionJdbc daoTransactionJdbc = (ITransactionJdbc) transaction;
			Connection connection = daoTransactionJdbc.getConnection();
			PreparedStatement statement = connection.prepareStatement(
					"SELECT COD_ID FROM SASIN_SOLICITA_CALCULO WHERE COD_CATEGORIA = ?");
			try {
				statement.setString(1, categoriaId);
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
