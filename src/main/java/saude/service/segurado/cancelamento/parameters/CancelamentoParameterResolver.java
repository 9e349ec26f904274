/*
 * Builds the JSON request body for a REST call. It reads a user code from the HTTP session and
 * requires a non-blank "data" request parameter holding a JSON object. It adds the code under
 * "codBenefTitular" and returns the serialized result. A missing code, an empty body or unparsable
 * JSON each surfaces as a PortalException.
 */
package saude.service.segurado.cancelamento.parameters;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import lumis.portal.PortalException;

import org.json.JSONException;
import org.json.JSONObject;

import saude.service.common.rest.config.Config;
import saude.service.common.rest.config.parameters.ParameterResolver;

public class CancelamentoParameterResolver implements ParameterResolver {

	@Override
	public String resolveParameters(Config config, HttpServletRequest request) throws PortalException {
		
		String codigoUsuario = getCodigoUsuario(request);

		if (codigoUsuario == null || "".equals(codigoUsuario))
			throw new PortalException("Código de usuário inválido ou inexistente");
		
		String payload = request.getParameter("data");
		
		if (payload == null || "".equals(payload.trim()))
			throw new PortalException("Requisição inválida");
		
		try {
			
			JSONObject payloadObj = new JSONObject(payload);			
			// put replaces any "codBenefTitular" value the client sent, so the session code always
			// wins.
			payloadObj.put("codBenefTitular", codigoUsuario);
			
			return payloadObj.toString();
			
		} catch (JSONException e) {
			throw new PortalException("Requisição inválida", e);
		}
		
	}

	private String getCodigoUsuario(HttpServletRequest request) {

		HttpSession session = request.getSession();

		return (session.getAttribute("saude.code.seguradoExib") != null ? 
				session.getAttribute("saude.code.seguradoExib").toString() : null);

	}
}
