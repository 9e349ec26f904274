/*
 * Builds the request body for a company call. It takes the client's JSON from the "data" parameter
 * and adds the company prefix, the company code and the numeric user id that
 * Empresa.getSessionProperties stored in the session.
 */
package saude.service.empresa.aditivos.parameters;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import lumis.portal.PortalException;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

import saude.service.common.rest.config.Config;
import saude.service.common.rest.config.parameters.ParameterResolver;
import saude.service.common.user.Perfis;

public class AditivoEmpresaParameterResolver implements ParameterResolver {

	public AditivoEmpresaParameterResolver() {
	}

	@Override
	public String resolveParameters(Config config, HttpServletRequest request) throws PortalException {
		String codigoPrefEmpresa = getAttributeEmpresa(request, "saude.code.codPrefEmpresa");
		String codEmpresa = getAttributeEmpresa(request, "saude.code.codEmpresa");
		// This is the inherited key "saude.codUsuario", which Empresa fills with the full userId.
		String codUsuarioExternoEmpresa = getAttributeEmpresa(request, Perfis.Empresa.USER_ID_PORTLET_ATTRIBUTE_NAME);

		String payload = request.getParameter("data");
		// A missing or whitespace-only payload is rejected before any parsing.
		if (StringUtils.isBlank(payload)) {
			throw new PortalException("Requisição inválida");
		}
		try {
			JSONObject payloadObj = new JSONObject(payload);
			payloadObj.put("codEmpresa", codEmpresa);
			payloadObj.put("codPrefEmpresa", codigoPrefEmpresa);
			// The id must be a decimal integer. Otherwise Integer.parseInt throws
			// NumberFormatException, which the JSONException handler does not catch.
			payloadObj.put("loginUsuario", Integer.parseInt(codUsuarioExternoEmpresa));
			return payloadObj.toString();
		} catch (JSONException e) {
			throw new PortalException("Requisição inválida", e);
		}
		
	}

	private String getAttributeEmpresa(HttpServletRequest request, String attr) throws PortalException {

		// getSession() creates a session when none exists; the attribute is then null, and the
		// blank check throws with the missing key in its message.
		HttpSession session = request.getSession();
		String attrEmpresa = (String) session.getAttribute(attr);
		if (StringUtils.isBlank(attrEmpresa)) {
			throw new PortalException("Não foi possível obter o atributo da empresa : " + attr);
		}

		return attrEmpresa;

	}

}
