/*
 * Looks up an address for a postal code through the calculation web service and returns it as a
 * JSON string. The endpoint address comes from the request context map stored under a fixed key.
 * Invalid input, or a reply with no record, yields the failure JSON.
 */
package sas.ws.commons.utils;

import com.google.gson.Gson;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

import lumis.portal.PortalException;

import sas.ws.commons.WSTools;
import sas.ws.commons.service.solicitarcalculoservice.SolicitarCalculoServiceServiceStub;

public class CEP {
	public static String getLogradouro( String cep ) throws RemoteException, PortalException {
		String result = "{\"sucesso\":\"0\"}";
		// Accepts exactly eight digits with an optional hyphen after the fifth, such as 01310-100
		// or 01310100. Anything else, including null, returns the failure JSON without calling the
		// service.
		if( cep != null && cep.matches("^\\d{5,5}-?\\d{3,3}$") ){
			String key = "sas.ws.commons.manager.CEP";
			Map<String,String> authMap = WSTools.getWebServiceRequestContextMap( key );
			String endpoint = authMap.get("ws.service.endpoint.address" );
			SolicitarCalculoServiceServiceStub stub = new SolicitarCalculoServiceServiceStub( endpoint );
			SolicitarCalculoServiceServiceStub.BuscaEnderecoPorCEP data = new SolicitarCalculoServiceServiceStub.BuscaEnderecoPorCEP();
			data.setCep(cep.replace("-", ""));
			String query = "/ServiceReturn/ResultData";
			String wsResult = stub.buscaEnderecoPorCEP( data ).getBuscaEnderecoPorCEPReturn();
			List<Map<String,String>> items = WSTools.getItems( wsResult, query );
			if( items.size() > 0 ){
				Map<String,String> item = items.get(0);
				// The size is read before the put, so sucesso is 1 only when the record had fields
				// of its own.
				item.put("sucesso", item.size() > 0 ? "1" : "0" );
				result = new Gson().toJson( item );
			}
		}
		return result;
	}
}
