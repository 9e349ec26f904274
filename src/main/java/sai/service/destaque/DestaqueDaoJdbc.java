/*
 * Runs a JDBC lookup that maps destaque content ids to their distinct (NME_AREA, NME_PRODUTO)
 * pairs on the connection of the given portal transaction. It is used by the cache cleaner to find
 * which cache entries an item affects.
 */
package sai.service.destaque;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;
import java.util.Vector;

import lumis.portal.PortalException;
import lumis.portal.UnexpectedException;
import lumis.portal.dao.jdbc.ITransactionJdbc;
import lumis.util.ITransaction;
import lumis.util.JdbcUtil;

public class DestaqueDaoJdbc {

    /**
     * A null or empty id list returns an empty vector without touching the database. The
     * transaction must be an ITransactionJdbc, or the cast fails and the error is wrapped.
     */
    static Vector<String[]> getAreaProdutoById(List<String> id, ITransaction transaction) throws PortalException {
        if (id != null && id.size() != 0) {
            try {
                ITransactionJdbc daoTransactionJdbc = (ITransactionJdbc)transaction;
                Connection connection = daoTransactionJdbc.getConnection();

                StringBuilder sb = new StringBuilder();
                sb.append("SELECT DISTINCT NME_AREA, NME_PRODUTO FROM SASIN_DESTAQUE WHERE COD_ID ");
                // The IN clause is sized to the number of ids, and its placeholders are bound in
                // list order below.
                sb.append(JdbcUtil.generateInClause(id.size()));

                Vector<String[]> ret = new Vector<String[]>();

                PreparedStatement statement = connection.prepareStatement(sb.toString());
                try {
                    for (int i=0; i<id.size(); i++) {
                        // JDBC parameters are 1-based, so id i goes to position i+1.
                        statement.setString(i+1, id.get(i));
                    }

                    ResultSet rs = null;
                    try {
                        rs = statement.executeQuery();

                        while (rs.next()) {
                            // Each row becomes a two-element array, area at index 0 and product at
                            // index 1; either may be null.
                            ret.add(new String[] { rs.getString("NME_AREA"), rs.getString("NME_PRODUTO") });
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
            } catch (PortalException e){
                throw e;
            } catch (Exception e) {
                throw new UnexpectedException(e);
            }
        }
        return new Vector<String[]>(0);
    }
}
