/*
 * Inserts one link row into api_perm_chv_aces_corr for each checked permission code, pairing it
 * with the access key. The key comes from the itemId request attribute, and the inserts run
 * through the naconline.xml connection of the current transaction.
 */
package nac.service.chavesdeacesso.processaction;

import java.sql.Connection;
import java.sql.PreparedStatement;

import lumis.doui.processaction.ProcessActionHandler;
import lumis.portal.PortalException;
import lumis.portal.dao.jdbc.ITransactionJdbc;
import lumis.util.ITransaction;

public class PermissaoChaveAddProcessActionHandler extends ProcessActionHandler {
	
	public void processAction() throws PortalException {
		ITransaction customTransaction = transaction.getByConnectionId("naconline.xml");
		
		try {
			ITransactionJdbc daoTransactionJdbc = (ITransactionJdbc) customTransaction;
			Connection connection = daoTransactionJdbc.getConnection();
			String query = "INSERT INTO api_perm_chv_aces_corr (cod_permissao, cod_chave_acesso) VALUES(?, ?)";
			PreparedStatement statement = connection.prepareStatement(query);
			
			try {
				// The checkbox parameter is read as an array of strings. Each entry is parsed to
				// an integer, so a non-numeric entry raises a NumberFormatException, which is
				// wrapped in a PortalException like any SQL failure.
				Object[] permissoes = (Object[]) (Object[]) parameters.get("checkBoxList");
				int numeroOpcoes = permissoes.length;
				if (numeroOpcoes > 0) {
					// The key id is taken from a request attribute, not from the submitted form
					// parameters.
					String itemId = (String) douiContext.getRequest().getAttribute("itemId");
					for (int opcao = 0; opcao != numeroOpcoes; opcao++) {
						String strPermissao = (String) permissoes[opcao];
						Integer codPermissao = Integer.parseInt(strPermissao);
						statement.setInt(1, codPermissao);
						statement.setString(2, itemId);
						statement.execute();						
					}
				}
			} finally {
				statement.close();
			}
		} catch (Exception e) {
			throw new PortalException("Erro durante a criação da chave", e);
		}

		addDefaultResponse();
	}
}
