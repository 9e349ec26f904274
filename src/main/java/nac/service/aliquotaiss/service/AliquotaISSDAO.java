/*
 * Reads the most recent ISS rate stored for a sales structure from ALIQUOTA_ISS_NOL, using the
 * caller's JDBC connection.
 */
package nac.service.aliquotaiss.service;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import lumis.portal.dao.DaoException;
import lumis.portal.dao.jdbc.ITransactionJdbc;
import lumis.util.ITransaction;

public class AliquotaISSDAO {

	private AliquotaISSDAO() {

	}

	/**
	 * Returns 0 when the structure has no rows; a transaction that is not an ITransactionJdbc
	 * causes a ClassCastException.
	 */
	public static float coletaUltimoValorAliquota(ITransaction transaction, int codEv) throws DaoException {
		float ultimaAliquota = 0;
		try {

			final ITransactionJdbc daoTransactionJdbc = (ITransactionJdbc) transaction;
			final Connection connection = daoTransactionJdbc.getConnection();

			StringBuilder query = new StringBuilder();
			// The inner query sorts by DAT_INCLUSAO descending and the outer ROWNUM = 1 keeps its
			// first row. Applying ROWNUM at the same level as ORDER BY would filter the rows
			// before sorting them.
			query.append(" SELECT * FROM ( ");
			query.append(" \t\t\t\t\tSELECT VAL_ALIQUOTA_ATUAL");
			query.append(" \t\t\t\t\tFROM ALIQUOTA_ISS_NOL");
			query.append(" \t\t\t\t\tWHERE COD_ESTR_VENDA = ?");
			query.append(" \t\t\t\t\tORDER BY DAT_INCLUSAO DESC )");
			query.append(" WHERE ROWNUM = 1");

			final PreparedStatement statement = connection.prepareStatement(query.toString());
			statement.setInt(1, codEv);

			try {
				final ResultSet rs = statement.executeQuery();
				while (rs.next()) {
					ultimaAliquota = rs.getFloat("VAL_ALIQUOTA_ATUAL");
				}
			} finally {
				// Per JDBC, closing the statement also closes its result set.
				statement.close();
			}

		} catch (SQLException e) {
			throw new DaoException("Erro ao executar consulta de Aliquotas.", e);
		}

		return ultimaAliquota;

	}

}
