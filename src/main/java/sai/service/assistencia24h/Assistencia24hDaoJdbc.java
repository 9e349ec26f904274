package sai.service.assistencia24h;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;

import lumis.portal.PortalException;
import lumis.portal.UnexpectedException;
import lumis.portal.dao.jdbc.ITransactionJdbc;
import lumis.util.ITransaction;

import sai.service.common.CodIdDaoJdbc;

/**
 * Reads the links between categories (SASIN_ASSIST_24H_CATEGORIA), plans (SASIN_ASSIST_24H_PLANO,
 * by COD_CATEGORIA) and assistances (SASIN_ASSIST_24H, by COD_PLANO) through the JDBC connection
 * of the caller's transaction, which must be an ITransactionJdbc. PortalException passes through
 * unchanged, anything else is wrapped in UnexpectedException.
 */
public class Assistencia24hDaoJdbc {

	/**
	 * One entry per plan that has a category: [0] is "category - plan", [1] the plan's COD_ID.
	 * Ordered by category and then plan name.
	 */
	public Collection<String[]> getListaCategoriaPlano(ITransaction transaction) throws PortalException {
		try {
			ITransactionJdbc daoTransactionJdbc = (ITransactionJdbc) transaction;
			Connection connection = daoTransactionJdbc.getConnection();
			PreparedStatement statement = connection.prepareStatement(
					"SELECT C.NME_CATEGORIA, P.NME_PLANO, P.COD_ID FROM SASIN_ASSIST_24H_PLANO P, SASIN_ASSIST_24H_CATEGORIA C " +
					"WHERE C.COD_ID = P.COD_CATEGORIA ORDER BY C.NME_CATEGORIA, P.NME_PLANO");
			try {
				Collection<String[]> lista = new ArrayList<String[]>();
				ResultSet resultSet = statement.executeQuery();
				try {
					while (resultSet.next()) {
						String categoria = resultSet.getString("NME_CATEGORIA");
						String plano = resultSet.getString("NME_PLANO");
						// A missing name is shown empty rather than as "null".
						String label = (categoria != null ? categoria : "") + " - " + (plano != null ? plano : "");
						lista.add(new String[] { label, resultSet.getString("COD_ID") });
					}
				} finally {
					resultSet.close();
				}
				return lista;
			} finally {
				statement.close();
			}
		} catch (PortalException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException(e);
		}
	}

	/**
	 * Returns the COD_ID of every plan whose COD_CATEGORIA equals the given id.
	 */
	public Collection<String> getPlanoIdByCategoriaId(String categoriaId, ITransaction transaction) throws PortalException {
		return CodIdDaoJdbc.getIds("SELECT COD_ID FROM SASIN_ASSIST_24H_PLANO WHERE COD_CATEGORIA = ?", categoriaId, transaction);
	}

	/**
	 * Returns the COD_ID of every assistance whose COD_PLANO equals the given id.
	 */
	public Collection<String> getAssistenciaIdByPlanoId(String planoId, ITransaction transaction) throws PortalException {
		return CodIdDaoJdbc.getIds("SELECT COD_ID FROM SASIN_ASSIST_24H WHERE COD_PLANO = ?", planoId, transaction);
	}

	/**
	 * Returns the COD_ID of every assistance linked to a plan of the given category.
	 */
	public Collection<String> getAssistenciaIdByCategoriaId(String categoriaId, ITransaction transaction) throws PortalException {
		return CodIdDaoJdbc.getIds("SELECT A.COD_ID FROM SASIN_ASSIST_24H A, SASIN_ASSIST_24H_PLANO P " +
				"WHERE P.COD_ID = A.COD_PLANO AND P.COD_CATEGORIA = ?", categoriaId, transaction);
	}
}
