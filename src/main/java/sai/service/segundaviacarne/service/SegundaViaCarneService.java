/*
 * Answers a POST to /captcha by comparing the submitted captcha parameter with the value stored in
 * the HTTP session under KAPTCHA_SESSION_KEY. It replies with HTTP 200 and a JSON object whose
 * keys show the outcome.
 */
package sai.service.segundaviacarne.service;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import saude.service.tiss3.util.json.JSONObject;

import evtavia.service.EvtaViaDouiService;

public class SegundaViaCarneService extends EvtaViaDouiService {

	@Path("/captcha")
	@POST
	@Produces({ MediaType.APPLICATION_JSON })
	public final Response getStatusSegurado(@Context HttpServletRequest request) {
		String captcha = request.getParameter("captcha");
		String captchaValue = (String) request.getSession().getAttribute("KAPTCHA_SESSION_KEY");

		/* Criando objeto JSON que sera o objeto no retorno */
		JSONObject response = new JSONObject();

		/* Teste captcha */
		if (captcha != null && captcha.equals(captchaValue)) {
			// Success and failure use different keys (success versus status and msg), so the
			// client has to test for either key rather than read one flag.
			response.put("success", "true");
		} else {
			/* Erro do captcha */
			response.put("status", "fail");
			response.put("msg", "Código de verificação incorreto.");
		}
		return Response.ok(response.toString()).build();
	}

}
