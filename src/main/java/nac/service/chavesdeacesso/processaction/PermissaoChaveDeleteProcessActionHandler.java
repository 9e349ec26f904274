/*
 * Deletes the access key named by the deleteItemId parameter together with all of its permission
 * links. Both deletes run through the naconline.xml connection of the current transaction.
 */
package nac.service.chavesdeacesso.processaction;

import java.sql.Connection;
import java.sql.PreparedStatement;

import lumis.doui.processaction.ProcessActionHandler;
import lumis.portal.PortalException;
import lumis.portal.dao.jdbc.ITransactionJdbc;
import lumis.util.ITransaction;

public class PermissaoChaveDeleteProcessActionHandler extends ProcessActionHandler {

	public void processAction() throws PortalException {
		String itemId = (String) parameters.get("deleteItemId");
		
		ITransaction customTransaction = transaction.getByConnectionId("naconline.xml");

		// The link rows are removed first, before the key row they refer to. Both deletes share
		// the one connection-bound transaction obtained above.
		deletePermissoes(customTransaction, itemId);
		deleteChave(customTransaction, itemId);
		
		addDefaultResponse();
	}
	
	/**
	 * Removes every permission link of the key; a key with no links deletes nothing and still
	 * succeeds. Failures are rethrown as a PortalException.
	 */
	private void deletePermissoes(ITransaction customTransaction, String itemId) throws PortalException {
		try {
			ITransactionJdbc daoTransactionJdbc = (ITransactionJdbc) customTransaction;
			Connection connection = daoTransactionJdbc.getConnection();
			String query = "DELETE FROM api_perm_chv_aces_corr WHERE cod_chave_acesso = ?";
			PreparedStatement statement = connection.prepareStatement(query);
			
			try {
				statement.setString(1, itemId);
				statement.execute();
			} finally {
				statement.close();
			}
		} catch (Exception e) {
			throw new PortalException("Erro durante a exclusão de permissões", e);
		}
	}
	
	/**
	 * Removes the key row itself. The statement is closed in the finally block even when execution
	 * fails, and the error is then wrapped in a PortalException.
	 */
	private void deleteChave(ITransaction customTransaction, String itemId) throws PortalException {
		try {
			ITransactionJdbc daoTransactionJdbc = (ITransactionJdbc) customTransaction;
			Connection connection = daoTransactionJdbc.getConnection();
			String query = "DELETE FROM api_chv_aces_corr WHERE cod_chave_acesso = ?";
			PreparedStatement statement = connection.prepareStatement(query);
			
			try {
				statement.setString(1, itemId);
				statement.execute();
			} finally {
				statement.close();
			}
		} catch (Exception e) {
			throw new PortalException("Erro durante a exclusão de chave", e);
		}
	}
}
