package saude.service.segurado.sharecare.parameters;

import javax.servlet.http.HttpServletRequest;

import lumis.portal.PortalException;

import org.json.JSONObject;

import saude.service.common.rest.config.Config;
import saude.service.common.rest.config.parameters.ParameterResolver;

public class SharecareParameterResolver implements ParameterResolver {

	/**
	 * Monta o corpo JSON da requisição com os campos origem, nome, email, cpf,
	 * dtNascimento, sexo, carteirinha e grupo lidos da requisição.
	 */
	@Override
	public String resolveParameters(Config config, HttpServletRequest request) throws PortalException {
		// In org.json, putting a null value removes the key, so request parameters that are absent
		// are left out of the body instead of being sent as null.
		final JSONObject payload = new JSONObject();
		payload.put("origem", "web");
		payload.put("nome", request.getParameter("nome"));
		payload.put("email", request.getParameter("email"));
		payload.put("cpf", request.getParameter("cpf"));
		payload.put("dtNascimento", request.getParameter("dtNascimento"));
		payload.put("sexo", request.getParameter("sexo"));
		payload.put("carteirinha", request.getParameter("carteirinha"));
		payload.put("grupo", request.getParameter("grupo"));
		return payload.toString();
	}

}
