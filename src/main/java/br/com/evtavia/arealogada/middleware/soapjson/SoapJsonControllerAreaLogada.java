/*
 * Extends the base SOAP/JSON controller by editing the parsed request JSON with session data as
 * soon as the parent constructor has built it. A Basic Authorization entry made from the session
 * login and password is appended to mimeHeaders, and the first cpfCnpj found in actionParameters
 * is overwritten with the session value. The response hook only delegates to the parent.
 */
package br.com.evtavia.arealogada.middleware.soapjson;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lumis.portal.PortalException;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONArray;
import org.json.JSONObject;

import evtavia.middleware.soapjson.SoapJsonController;
import evtavia.util.SoapJsonException;

public class SoapJsonControllerAreaLogada extends SoapJsonController {

	public SoapJsonControllerAreaLogada(HttpServletRequest request, HttpServletResponse response) throws PortalException, SoapJsonException {
		super(request, response);
		JSONObject jsonObject = getRequestJsonObject();
		addMimeHeader(request, jsonObject);
		editJsonRequest(request, jsonObject);
	}

	private void editJsonRequest(HttpServletRequest request, JSONObject jsonObject) {
		if (jsonObject.has("actionParameters")) {
			JSONArray objActionP = jsonObject.getJSONArray("actionParameters");
			for (int i = 0; i < objActionP.length(); i++) {
				// Only the first action parameter that holds cpfCnpj is replaced, because the
				// method returns right after the put.
				if (((JSONObject) objActionP.get(i)).has("cpfCnpj")) {
					((JSONObject) objActionP.get(i)).put("cpfCnpj", request.getSession().getAttribute("arealogada.CpfCnpj"));
					return;
				}
			}
		} else {
			return;
		}

	}

	@SuppressWarnings("deprecation")
	private void addMimeHeader(HttpServletRequest request, JSONObject jsonObject) {
		JSONArray mimeHeaders = null;
	    StringBuilder sb = new StringBuilder();
	    // A missing login or password attribute is appended as the text null.
	    sb.append(request.getSession().getAttribute("arealogada.login")).append(":").append(request.getSession().getAttribute("arealogada.password"));
	    byte[] authEncBytes = Base64.encodeBase64(sb.toString().getBytes());

	    if(jsonObject.has("mimeHeaders")) {
	    	mimeHeaders = (JSONArray) jsonObject.get("mimeHeaders");
	    } else {
	    	mimeHeaders = new JSONArray();
	    }
	    // The entry is appended, so any Authorization entry already in mimeHeaders stays; getBytes
	    // and new String use the platform default charset.
	    mimeHeaders.put(new JSONObject().put("Authorization", "Basic " + new String(authEncBytes)));
	    jsonObject.put("mimeHeaders", mimeHeaders);
	}
	
	@Override
	protected void editJsonResponse(JSONObject jsonObj) {
		super.editJsonResponse(jsonObj);
	}

}
