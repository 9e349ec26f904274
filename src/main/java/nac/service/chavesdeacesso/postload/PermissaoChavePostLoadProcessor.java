/*
 * Fills a permissoes column on each loaded access-key row. The column holds the comma-separated
 * descriptions of the permissions linked to that key, found with one query per row through the
 * naconline.xml connection.
 */
package nac.service.chavesdeacesso.postload;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import lumis.doui.source.ISourceData;
import lumis.doui.source.Source;
import lumis.doui.source.TabularData;
import lumis.doui.source.postloadprocessor.IPostLoadProcessor;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.dao.jdbc.ITransactionJdbc;
import lumis.util.ITransaction;

import org.w3c.dom.Node;

public class PermissaoChavePostLoadProcessor implements IPostLoadProcessor {

	@Override
	public void processSource(SessionConfig sessionConfig, Source source, Node parametersNode, ITransaction transaction) throws PortalException {
		// The permission tables are reached through a separate connection, so a transaction bound
		// to that connection id is obtained once and reused for every row.
		ITransaction customTransaction = transaction.getByConnectionId("naconline.xml");
				
		TabularData tabularData = (TabularData) source.getData();
		
		for (ISourceData row : tabularData.getRows()) {
			String chaveAcesso = (String) row.get("cod_chave_acesso");
			
			String permissoes = this.getPermissoes(customTransaction, chaveAcesso);
			
			row.put("permissoes", permissoes);
		}		
	}

	/**
	 * Joins the permission domain table with the key-permission link table and appends the
	 * descriptions in result order. A key with no links yields an empty string, and any failure is
	 * rethrown as a PortalException.
	 */
	private String getPermissoes(ITransaction customTransaction, String itemId) throws PortalException {
		StringBuilder strPermissoes = new StringBuilder();
		
		try {
			ITransactionJdbc daoTransactionJdbc = (ITransactionJdbc) customTransaction;
			Connection connection = daoTransactionJdbc.getConnection();
			String query = "SELECT dsc_permissao FROM api_dom_perm_corr p, api_perm_chv_aces_corr c WHERE p.cod_permissao = c.cod_permissao AND c.cod_chave_acesso = ?";
			PreparedStatement statement = connection.prepareStatement(query);
			
			try {
				statement.setString(1, itemId);
				ResultSet rs = statement.executeQuery();
				while (rs.next()) {
					strPermissoes.append(rs.getString("dsc_permissao")).append(",");
				}
				// Drops the trailing comma left by the loop; e.g. descriptions A and B build
				// "A,B,", which becomes "A,B".
				if (strPermissoes.length() > 0) {
					strPermissoes.deleteCharAt(strPermissoes.length() - 1);
				}
			} finally {
				statement.close();
			}
		} catch (Exception e) {
			throw new PortalException("Erro durante a pesquisa de permissões", e);
		}
		
		return strPermissoes.toString();
	}
}
