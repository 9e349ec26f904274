/*
 * Exposes two POST endpoints that return lookup lists as JSON, bank key/value pairs and a list of
 * UF strings, both taken from the shared VendaResidencialSmsManager singleton. Each endpoint wraps
 * its list under a "rows" key. On any exception it logs the error and answers 400 with the
 * exception message under "erro".
 */
package evtavia.service.vendaresidencialsms.service;

import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import lumis.content.service.ContentService;
import lumis.util.log.ILogger;
import lumis.util.log.LoggerFactory;

import org.json.JSONArray;
import org.json.JSONObject;

import evtavia.service.vendaresidencialsms.manager.VendaResidencialSmsManager;

/**
 * Controle de Vendas para SMS Serviço externo
 * 
 * 
 */
public class VendaResidencialSmsContentService extends ContentService {

	private static ILogger logger = LoggerFactory.getLogger(VendaResidencialSmsContentService.class);

	@POST
	@Path("/getBancos")
	@Produces({ MediaType.APPLICATION_JSON })
	public Response getBancos(@Context HttpServletRequest request) {

		try {

			Map<String, String> bancos = VendaResidencialSmsManager.getInstance().getBancos();

			JSONArray jsonBancos = new JSONArray();
			// Each map entry becomes an object {"key":..., "value":...}, so the array order
			// follows the iteration order of the map the manager returns.
			for (Entry<String, String> entry : bancos.entrySet()) {
				JSONObject obj = new JSONObject();
				obj.put("key", entry.getKey());
				obj.put("value", entry.getValue());
				jsonBancos.put(obj);
			}

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("rows", jsonBancos);

			return Response.ok(jsonObject.toString()).build();
		}
		catch (Exception e) {
			logger.error("Erro", e);


			JSONObject jsonObject = new JSONObject();
			jsonObject.put("erro", e.getMessage());

			// Every failure, including one raised inside the manager, is reported as 400 rather
			// than 500.
			return Response.status(javax.ws.rs.core.Response.Status.BAD_REQUEST).entity(jsonObject.toString()).build();
		}
	}

	@POST
	@Path("/getUF")
	@Produces({ MediaType.APPLICATION_JSON })
	public Response getUF(@Context HttpServletRequest request) {

		try {

			List<String> listaUF = VendaResidencialSmsManager.getInstance().getUF();

			JSONArray arr = new JSONArray();
			// UFs are emitted as plain strings, e.g. {"rows":["SP","RJ"]}, unlike the key/value
			// objects built by getBancos.
			for (String uf : listaUF) {
				arr.put(uf);
			}
			
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("rows", arr);

			return Response.ok(jsonObject.toString()).build();
		}
		catch (Exception e) {
			logger.error("Erro", e);


			JSONObject jsonObject = new JSONObject();
			jsonObject.put("erro", e.getMessage());

			return Response.status(javax.ws.rs.core.Response.Status.BAD_REQUEST).entity(jsonObject.toString()).build();
		}
	}

}
