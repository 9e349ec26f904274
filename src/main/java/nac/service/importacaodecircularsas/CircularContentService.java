/*
 * Exposes two JSON GET endpoints, /lista and /conteudo. Each one opens a portal transaction, calls
 * the matching CircularDAO method with it and returns the DAO's JSON string with status 200. Any
 * exception is rethrown as a WebApplicationException with status 500.
 */
package nac.service.importacaodecircularsas;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import lumis.content.service.ContentService;
import lumis.portal.transaction.PortalTransactionFactory;
import lumis.util.ITransaction;

public class CircularContentService extends ContentService {
	
	@GET
	@Path("/lista")
	@Produces(MediaType.APPLICATION_JSON)
	public final Response getCircularList(@Context HttpServletRequest request) {
		
		try {
			ITransaction transaction = PortalTransactionFactory.createTransaction(); 
			try {
				transaction.begin();
				return Response.ok(CircularDAO.getCircularList(transaction)).build();
			} finally {
				// dispose runs in finally, so the transaction is released whether the DAO returns
				// or throws.
				transaction.dispose();
			}
		} catch (final Exception e) {
			throw new WebApplicationException(e, Response.Status.INTERNAL_SERVER_ERROR.getStatusCode());
		}
	}
	
	@GET
	@Path("/conteudo")
	@Produces(MediaType.APPLICATION_JSON)
	public final Response getConeudoCircular(@Context HttpServletRequest request) {
		
		// The circular ID comes from the ID request parameter and is passed unchanged to the DAO
		// query.
		String circularID = request.getParameter("ID");
		
		try {
			ITransaction transaction = PortalTransactionFactory.createTransaction();
			try {
				transaction.begin();
				return Response.ok(CircularDAO.getConeudoCircular(transaction, circularID)).build();
			} finally {
				transaction.dispose();
			}
		} catch (final Exception e) {
			throw new WebApplicationException(e, Response.Status.INTERNAL_SERVER_ERROR.getStatusCode());
		}
	}

}
