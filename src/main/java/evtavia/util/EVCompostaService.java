/*
 * Answers a POST request with the "EV" codes linked to the producer code given in the codProdutor
 * request parameter. getEVGrade opens a transaction on the "naconline.xml" connection and runs one
 * query that unions the cod_grade_saude values from produtor_grade with the cod_estr_venda values
 * from comp_estr_venda for that producer. It builds a JSON array of {"EV": code} objects from the
 * result. When the query returns no rows, the producer code itself is the single entry. Any
 * failure in either method becomes a WebApplicationException with status 500.
 */
package evtavia.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import lumis.doui.service.DouiService;
import lumis.portal.dao.jdbc.ITransactionJdbc;
import lumis.portal.transaction.PortalTransactionFactory;
import lumis.util.ITransaction;

import org.apache.log4j.Logger;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class EVCompostaService extends DouiService {

	private Logger logger = Logger.getLogger("lumis");
	
	@Path("/evgradesaude")
	@POST
	@Produces({ MediaType.APPLICATION_JSON })
	public final Response getEVCompostaList(@Context HttpServletRequest request) {

		logger.info("Buscando lista de EVs compostas");
		
		String codProdutor = request.getParameter("codProdutor");
		
		try {

			JSONArray jsonArray = getEVGrade(codProdutor);
			logger.info("Lista de EVs compostas recuperada");
			
			return Response.ok(jsonArray.toString()).build();
		} catch (Exception e) {

			logger.info("Erro na requisição das EVs", e);
			
			throw new WebApplicationException(e,
					javax.ws.rs.core.Response.Status.INTERNAL_SERVER_ERROR.getStatusCode());
		}
	}
	
	 public JSONArray getEVGrade(String codProdutor) {
		 
		 JSONArray jsonArray = new JSONArray();
		 
		 try {
			 
			 ITransaction transaction = PortalTransactionFactory.createTransaction().getByConnectionId("naconline.xml");
			 try {
			  transaction.begin();
			  ITransactionJdbc daoTransactionJdbc = (ITransactionJdbc)transaction;
			  
			  Connection connection = daoTransactionJdbc.getConnection();
			  // union all keeps duplicates, so a code present in both tables appears twice in the
			  // array.
			  String query = " select cod_grade_saude as EV " + 
			    " from produtor_grade " + 
			    " where cod_prodr = ? " + 
			    " union all " + 
			    " select cod_estr_venda as EV " +
			    " from comp_estr_venda " + 
			    " where cod_prodr =?";
			  PreparedStatement statement = connection.prepareStatement(query);
			  try
			  {
			   // Both placeholders get the same producer code, one for each half of the union.
			   statement.setString(1, codProdutor);
			   statement.setString(2, codProdutor);
			   ResultSet rs = statement.executeQuery();
			   try
			   {
			    while (rs.next()) {
			     JSONObject jsonObject = new JSONObject();
			     jsonObject.put("EV", rs.getString("EV"));
			     jsonArray.add(jsonObject);			     
			    }
			   }
			   finally
			   {
			    rs.close();
			   }
			   // Fallback example: producer "123" with no rows yields [{"EV":"123"}], so a
			   // successful call returns at least one entry.
			   if (jsonArray.isEmpty()) {
				   JSONObject jsonObject = new JSONObject();
				   jsonObject.put("EV", codProdutor);
				   jsonArray.add(jsonObject);
			   }
			  }
			  finally
			  {
			   statement.close();
			  }
			  transaction.commit();
			 }
			 finally {
			  // dispose sits in finally so the transaction is released even when the query throws.
			  // commit is reached only when every step before it succeeded.
			  transaction.dispose();
			 }
			 

		 	return jsonArray;
	 	
		 } catch (Exception e) {

				logger.info("Erro na requisição das EVs", e);
				
				throw new WebApplicationException(e,
						javax.ws.rs.core.Response.Status.INTERNAL_SERVER_ERROR.getStatusCode());
			}
	 }
	
}
