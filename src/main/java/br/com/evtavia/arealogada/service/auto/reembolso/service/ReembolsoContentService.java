/*
 * Exposes a POST endpoint at /reembolso that takes the request parameter id and looks up the
 * matching COD_CONTENT in table SASAUTO_REEMBOLSO through a portal JDBC transaction. It returns
 * the result as a JSON string, and any failure becomes an HTTP 500.
 */
package br.com.evtavia.arealogada.service.auto.reembolso.service;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;

import lumis.content.service.ContentService;
import lumis.portal.dao.jdbc.ITransactionJdbc;
import lumis.portal.transaction.PortalTransactionFactory;
import lumis.util.ITransaction;

import org.json.simple.JSONObject;

public class ReembolsoContentService  extends ContentService {


	@POST
	@Produces("application/json")
	@Path("/reembolso")
	public final Response getMenuData(@Context HttpServletRequest request) {
		try {
			Response response;
			String id = request.getParameter("id");
			response = Response.ok(retornaContentId(id)).build();

			return response;
		} catch (Exception e) {
			// Wraps every exception, including the 500 already thrown by retornaContentId, so the
			// client always gets status 500 on failure.
			throw new WebApplicationException(e, 500);
		}
	}

	 /**
	  * Returns {"COD_CONTENT": value} when a row matches, or {} when none does. The transaction is
	  * begun here and closed by try-with-resources.
	  */
	 private String retornaContentId(String id) {
		 JSONObject result = new JSONObject();
		    try(ITransaction transaction = PortalTransactionFactory.createTransaction()) {
		      transaction.begin();
		      // The cast requires the portal transaction to be JDBC-backed; any other kind fails
		      // here and ends as a 500.
		      ITransactionJdbc daoTransactionJdbc = (ITransactionJdbc) transaction;
		      Connection connection = daoTransactionJdbc.getConnection();
		      
		      String query = " SELECT COD_CONTENT       \n" + 
		            "   FROM SASAUTO_REEMBOLSO \n" +
		            "  WHERE COD_ID = ?";
		      try (PreparedStatement prepareStatement = connection.prepareStatement(query)) {
		        prepareStatement.setString(1, id);
		        try (ResultSet rs = prepareStatement.executeQuery()) {
		          // Only the first matching row is read; further rows are ignored.
		          if (rs.next()) {
		            result.put("COD_CONTENT", rs.getString("COD_CONTENT"));
		          }
		        }
		      }
		    } catch (Exception e) {
		      throw new WebApplicationException(e, 500);
		    }
		    return result.toJSONString();
	 }
	
}
