/*
 * Runs JDBC statements on the connection of the transaction it is given. It inserts report rows,
 * counts reports by month and year, and looks up the addresses for a destination. Each method
 * casts the transaction to ITransactionJdbc, so a failed cast or any SQL error surfaces as
 * UnexpectedException. Statements are closed in finally blocks, and no commit happens here.
 */
package sai.service.denuncia;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import lumis.portal.PortalException;
import lumis.portal.UnexpectedException;
import lumis.portal.dao.jdbc.ITransactionJdbc;
import lumis.util.ITransaction;
import lumis.util.PortalUtil;

/**
 * Acesso as transações do serviço Denuncia.
 */
public class DenunciaDaoJdbc {

	/**
	 * Inserts one row whose send time comes from the database clock via SYSDATE, with tipo stored
	 * as IDC_DESTINO.
	 */
	protected void addAvisoSinistro(String email, String conteudo, byte tipo, String codArquivo,
			ITransaction transaction) throws PortalException {

		try {
			ITransactionJdbc daoTransactionJdbc = (ITransactionJdbc) transaction;
			Connection connection = daoTransactionJdbc.getConnection();

			// A fresh GUID per call means identical content submitted twice still produces two
			// distinct rows.
			String newId = PortalUtil.generateNewGuid();
			PreparedStatement statement = connection
					.prepareStatement("INSERT INTO SASIN_DENUNCIA(COD_DENUNCIA, DSC_CONTEUDO, DAT_ENVIO, IDC_DESTINO, COD_ARQUIVO) "
							+ "VALUES (?, ?, SYSDATE, ?, ?)");
			try {
				statement.setString(1, newId);
				statement.setString(2, conteudo);
				statement.setByte(3, tipo);
				statement.setString(4, codArquivo);

				statement.executeUpdate();
			} finally {
				statement.close();
			}
		} catch (Exception exception) {
			throw new UnexpectedException(exception);
		}
	}

	/**
	 * Returns one TotalMes per month and year that has matching reports, newest first. An empty
	 * result gives an empty list.
	 */
	protected Collection<TotalMes> getTotalAvisos(ITransaction transaction) throws PortalException {
		List<TotalMes> v = new ArrayList<TotalMes>();

		try {
			ITransactionJdbc daoTransactionJdbc = (ITransactionJdbc) transaction;
			Connection connection = daoTransactionJdbc.getConnection();
			final StringBuilder qry = new StringBuilder("");

			qry.append("SELECT");
			// to_char yields fixed-width, zero-padded text, so sorting the text still orders by
			// time. For example, month 09 sorts before 10.
			qry.append(" to_char(dat_envio,'MM') str_mes, ");
			qry.append(" to_char(dat_envio,'YYYY') str_ano, ");
			qry.append(" COUNT(cod_id) num_qtd ");
			qry.append("FROM");
			qry.append(" sasin_denuncia ");
			qry.append("WHERE");
			qry.append(" IDC_TIPO = 1");
			qry.append("GROUP BY");
			qry.append(" to_char(dat_envio,'MM'), ");
			qry.append(" to_char(dat_envio,'YYYY') ");
			qry.append("ORDER BY");
			qry.append(" str_ano DESC, ");
			qry.append(" str_mes DESC");

			PreparedStatement statement = connection.prepareStatement(qry.toString());
			try {
				ResultSet rs = statement.executeQuery();
				while (rs.next()) {
					v.add(new TotalMes(rs.getString("str_mes"), rs.getString("str_ano"), rs.getInt("num_qtd")));
				}
			} finally {
				statement.close();
			}
		} catch (Exception exception) {
			throw new UnexpectedException(exception);
		}

		return v;
	}

	/**
	 * Returns either an empty list when no configuration row matches, or exactly three entries:
	 * recipient, copy and blind copy. Any of the three may be null, and only the first matching
	 * row is read.
	 */
	protected List<String> getEmailsDestino(byte destino, ITransaction transaction) throws PortalException {
		List<String> v = new ArrayList<String>();

		try {
			ITransactionJdbc daoTransactionJdbc = (ITransactionJdbc) transaction;
			Connection connection = daoTransactionJdbc.getConnection();
			final StringBuilder qry = new StringBuilder("");

			qry.append("SELECT");
			qry.append(" DSC_DESTINATARIO_EMAIL, ");
			qry.append(" DSC_COPIA_EMAIL, ");
			qry.append(" DSC_COPIA_OCULTA_EMAIL ");
			qry.append("FROM");
			qry.append(" SASIN_EMAIL_CONFIG ");
			qry.append("WHERE");
			// The activity code is DENUNCIA followed by the decimal value of destino, so 2 gives
			// DENUNCIA2 and -1 gives DENUNCIA-1.
			qry.append(" COD_ATIVIDADE_DISPARO = 'DENUNCIA" + destino + "' ");

			PreparedStatement statement = connection.prepareStatement(qry.toString());
			try {
				ResultSet rs = statement.executeQuery();
				if (rs.next()) {
					v.add(rs.getString("DSC_DESTINATARIO_EMAIL"));
					v.add(rs.getString("DSC_COPIA_EMAIL"));
					v.add(rs.getString("DSC_COPIA_OCULTA_EMAIL"));
				}
			} finally {
				statement.close();
			}
		} catch (Exception exception) {
			throw new UnexpectedException(exception);
		}

		return v;
	}
}
