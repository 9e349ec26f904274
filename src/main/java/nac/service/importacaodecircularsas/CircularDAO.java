/*
 * Reads circulars over JDBC and returns them as JSON array text. getCircularList lists every
 * circular joined with its product, and getConeudoCircular returns the content of one circular by
 * ID. Both methods require the given transaction to be an ITransactionJdbc, close their statement
 * in finally and wrap SQLException in DaoException.
 */
package nac.service.importacaodecircularsas;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;

import lumis.portal.dao.DaoException;
import lumis.portal.dao.jdbc.ITransactionJdbc;
import lumis.util.ITransaction;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class CircularDAO {
	
	/**
	 * Column name read through getString in both queries and reported in the JSON as CONTENTTYPE.
	 */
	private static final String TIPO_CONTEUDO_CIRCULAR = "TIPO_CONTEUDO_CIRCULAR";
	
	/**
	 * Only static methods are offered, so no instances are created.
	 */
	private CircularDAO(){}
	
	public static String getCircularList(ITransaction transaction) throws DaoException {
		
		JSONObject jsonObject = new JSONObject();
		JSONArray jsonArray   = new JSONArray();
		SimpleDateFormat dt = new SimpleDateFormat("dd/MM/yyyy");
		
		try {
			// The cast throws ClassCastException if the transaction is not JDBC-backed.
			ITransactionJdbc daoTransactionJdbc = ((ITransactionJdbc)transaction);
			Connection connection = daoTransactionJdbc.getConnection();;
			
			// Rows come back newest first, ordered by year, then circular number, then date.
			String query = " SELECT cir.COD_SASNAC_CIRCULAR_PROD, NME_TITULO_CIRCULAR, DAT_CIRCULAR_PROD, " +
						   " NUM_ANO_CIRCULAR_PROD, NUM_CIRCULAR_PROD, NME_PROD_CIRCULAR, COD_SUCURSAL,  TIPO_CONTEUDO_CIRCULAR \n" + 
						   " FROM SASNAC_CIRCULAR_PROD cir \n" +
						   " INNER JOIN SASNAC_PROD_CIRCULAR prod ON cir.COD_SASNAC_PROD_CIRCULAR = prod.COD_SASNAC_PROD_CIRCULAR \n" +
						   " ORDER BY NUM_ANO_CIRCULAR_PROD desc, NUM_CIRCULAR_PROD desc, DAT_CIRCULAR_PROD desc";
			
			PreparedStatement statement = connection.prepareStatement(query);
			try {
				ResultSet rs = statement.executeQuery();
				while (rs.next()) {
					
					// A new JSONObject is created for every row, so each array element keeps its
					// own values.
					jsonObject = new JSONObject();
					jsonObject.put("ID", rs.getString("COD_SASNAC_CIRCULAR_PROD"));
					jsonObject.put("TITULO", rs.getString("NME_TITULO_CIRCULAR"));
					// Data sem hífens em SPAN oculto, seguida da data formatada.
					jsonObject.put("DATA", "<td><span style='display:none'>" + rs.getString("DAT_CIRCULAR_PROD").replace("-", "") + "</span>" + dt.format(rs.getDate("DAT_CIRCULAR_PROD")) + "</td>");
					jsonObject.put("ANO", rs.getString("NUM_ANO_CIRCULAR_PROD"));
					jsonObject.put("NUMERO", rs.getString("NUM_CIRCULAR_PROD"));
					jsonObject.put("PRODUTO", rs.getString("NME_PROD_CIRCULAR"));
					jsonObject.put("SUCURSAL", rs.getString("COD_SUCURSAL"));
					jsonObject.put("CONTENTTYPE", rs.getString(TIPO_CONTEUDO_CIRCULAR));
					
					jsonArray.add(jsonObject);
					
				}
			} finally {
				statement.close();
			}
		} catch (SQLException e) {
			throw new DaoException("Erro ao executar consulta de circulares.", e);
		}
		
		return jsonArray.toString();
	}
	
	
	public static String getConeudoCircular(ITransaction transaction, String circularID) throws DaoException {
		
		JSONObject jsonObject = new JSONObject();
		// The array only ever holds the single object built below, so callers receive a
		// one-element array.
		JSONArray jsonArray   = new JSONArray();
		
		try {
			ITransactionJdbc daoTransactionJdbc = ((ITransactionJdbc)transaction);
			Connection connection = daoTransactionJdbc.getConnection();;
			
			String query = " SELECT DSC_HTML_CONTEUDO_CIRCULAR, TIPO_CONTEUDO_CIRCULAR, COD_ARQUIVO \n" +
						   " FROM SASNAC_CIRCULAR_PROD cir \n" +
						   " WHERE COD_SASNAC_CIRCULAR_PROD = ? ";
			
			PreparedStatement statement = connection.prepareStatement(query);
			try {
				// The ID is bound as a statement parameter rather than concatenated into the SQL
				// text.
				statement.setString(1, circularID);
				ResultSet rs = statement.executeQuery();
				// Only a row whose type is exactly PDF gets a download link built from COD_ARQUIVO
				// with inline=1. Any other type, including null, returns the stored HTML from
				// DSC_HTML_CONTEUDO_CIRCULAR.
				if(rs.next() && rs.getString(TIPO_CONTEUDO_CIRCULAR) != null && "PDF".equals(rs.getString(TIPO_CONTEUDO_CIRCULAR))){
					jsonObject.put("CONTEUDO", "lumis/portal/file/fileDownload.jsp?fileId=" + rs.getString("COD_ARQUIVO") + "&inline=1");
				}else{
					jsonObject.put("CONTEUDO", rs.getString("DSC_HTML_CONTEUDO_CIRCULAR"));
				}
				
				// CONTENTTYPE is the raw type column, so a value of PDF marks CONTEUDO as a link
				// rather than HTML.
				jsonObject.put("CONTENTTYPE", rs.getString(TIPO_CONTEUDO_CIRCULAR));
				
				jsonArray.add(jsonObject);
			} finally {
				statement.close();
			}
		} catch (SQLException e) {
			throw new DaoException("Erro ao executar consulta de circulares.", e);
		}
		
		return jsonArray.toString();
	}
}
