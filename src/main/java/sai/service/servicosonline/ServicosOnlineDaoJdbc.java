package sai.service.servicosonline;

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
 * JDBC access to the three levels of online services: SASIN_SERV_ONLINE_TIPO1, SASIN_SERV_ONLINE_TIPO2
 * (linked by COD_TIPO1) and SASIN_SERV_ONLINE_TIPO3 (linked by COD_TIPO2). The links hold item ids,
 * so they are moved to the new item id when a parent is published again. The transaction must be
 * an ITransactionJdbc; PortalException passes through unchanged, anything else is wrapped in
 * UnexpectedException.
 */
public class ServicosOnlineDaoJdbc {

	/**
	 * The type 2 services of the given type 1 item, ordered by title.
	 */
	public Collection<ServicoOnlineVO> getTipo2ByTipo1Id(String tipo1Id, ITransaction transaction) throws PortalException {
		return getServicos("SELECT COD_ID, NME_TITULO FROM SASIN_SERV_ONLINE_TIPO2 WHERE COD_TIPO1 = ? ORDER BY NME_TITULO", tipo1Id, transaction);
	}

	/**
	 * The type 3 services of the given type 2 item, ordered by title.
	 */
	public Collection<ServicoOnlineVO> getTipo3ByTipo2Id(String tipo2Id, ITransaction transaction) throws PortalException {
		return getServicos("SELECT COD_ID, NME_TITULO FROM SASIN_SERV_ONLINE_TIPO3 WHERE COD_TIPO2 = ? ORDER BY NME_TITULO", tipo2Id, transaction);
	}

	public Collection<String> getTipo2IdByTipo1Id(String tipo1Id, ITransaction transaction) throws PortalException {
		return CodIdDaoJdbc.getIds("SELECT COD_ID FROM SASIN_SERV_ONLINE_TIPO2 WHERE COD_TIPO1 = ?", tipo1Id, transaction);
	}

	public Collection<String> getTipo3IdByTipo2Id(String tipo2Id, ITransaction transaction) throws PortalException {
		return CodIdDaoJdbc.getIds("SELECT COD_ID FROM SASIN_SERV_ONLINE_TIPO3 WHERE COD_TIPO2 = ?", tipo2Id, transaction);
	}

	/**
	 * The COD_ID of every type 1 row (any version, published or not) whose title equals the name
	 * exactly; the manager picks the published one.
	 */
	public Collection<String> getTipo1IdByName(String name, ITransaction transaction) throws PortalException {
		return CodIdDaoJdbc.getIds("SELECT COD_ID FROM SASIN_SERV_ONLINE_TIPO1 WHERE NME_TITULO = ?", name, transaction);
	}

	/**
	 * Moves every type 2 row from the old type 1 item id to the new one, inside the caller's
	 * transaction.
	 */
	public void updateTipo1Id(String oldTipo1Id, String newTipo1Id, ITransaction transaction) throws PortalException {
		update("UPDATE SASIN_SERV_ONLINE_TIPO2 SET COD_TIPO1 = ? WHERE COD_TIPO1 = ?", oldTipo1Id, newTipo1Id, transaction);
	}

	/**
	 * Moves every type 3 row from the old type 2 item id to the new one, inside the caller's
	 * transaction.
	 */
	public void updateTipo2Id(String oldTipo2Id, String newTipo2Id, ITransaction transaction) throws PortalException {
		update("UPDATE SASIN_SERV_ONLINE_TIPO3 SET COD_TIPO2 = ? WHERE COD_TIPO2 = ?", oldTipo2Id, newTipo2Id, transaction);
	}

	private Collection<ServicoOnlineVO> getServicos(String sql, String parentId, ITransaction transaction) throws PortalException {
		try {
			ITransactionJdbc daoTransactionJdbc = (ITransactionJdbc) transaction;
			Connection connection = daoTransactionJdbc.getConnection();
			PreparedStatement statement = connection.prepareStatement(sql);
			try {
				statement.setString(1, parentId);
				Collection<ServicoOnlineVO> servicos = new ArrayList<ServicoOnlineVO>();
				ResultSet resultSet = statement.executeQuery();
				try {
					while (resultSet.next()) {
						servicos.add(new ServicoOnlineVO(resultSet.getString("COD_ID"), resultSet.getString("NME_TITULO")));
					}
				} finally {
					resultSet.close();
				}
				return servicos;
			} finally {
				statement.close();
			}
		} catch (PortalException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException(e);
		}
	}

	private void update(String sql, String oldId, String newId, ITransaction transaction) throws PortalException {
		try {
			ITransactionJdbc daoTransactionJdbc = (ITransactionJdbc) transaction;
			Connection connection = daoTransactionJdbc.getConnection();
			PreparedStatement statement = connection.prepareStatement(sql);
			try {
				statement.setString(1, newId);
				statement.setString(2, oldId);
				statement.executeUpdate();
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
