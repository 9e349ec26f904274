/*
 * Serves JSON lookups over the servlet API. consultarWebservice reads the body, maps it with Gson
 * to RedeReferenciadaParams and dispatches on its method value to one of three lookups on the
 * RedeReferenciadaManager field. Each lookup returns a JSON array, or an object with an error key
 * when the service answers with a SOAP fault. Any other failure is wrapped in
 * RedeReferenciadaRestException.
 */
package sai.service.redereferenciada.webservice;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lumis.util.log.ILogger;
import lumis.util.log.LoggerFactory;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.json.simple.parser.ParseException;

import sai.service.redereferenciada.entity.Contrato;
import sai.service.redereferenciada.entity.PlanoANS;
import sai.service.redereferenciada.webservice.exception.RedeReferenciadaRestException;
import sai.service.redereferenciada.webservice.params.RedeReferenciadaParams;

public class RedeReferenciadaRest {

	/**
	 * Created with each instance, so the manager's endpoint is read from configuration when this
	 * class is constructed.
	 */
	private RedeReferenciadaManager manager = new RedeReferenciadaManager();
	private static ILogger logger = LoggerFactory.getServiceLogger("evtavia.webservice");
	private static final String PARAM_ERROR = "error";

	/**
	 * Reads the whole body, so a JSON payload that spans several lines is kept intact.
	 */
	private String getJsonParamFromRequest(HttpServletRequest request) throws RedeReferenciadaRestException, IOException {
		BufferedReader br = null;
		InputStreamReader isr = null;
		try {
			// No charset is given, so the body is decoded with the platform default charset.
			isr = new InputStreamReader(request.getInputStream());
			br = new BufferedReader(isr);
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = br.readLine()) != null) {
				// A newline is appended after each line, which only adds whitespace between JSON
				// tokens.
				sb.append(line).append('\n');
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RedeReferenciadaRestException(e);
		} finally {
			if (isr != null) {
				isr.close();
			}
			if (br != null) {
				br.close();
			}
		}
	}

	public void consultarWebservice(HttpServletRequest request, HttpServletResponse response) throws RedeReferenciadaRestException {
	    try { 
			String json = getJsonParamFromRequest(request);
			Gson gson = new Gson();
			// For an empty body Gson returns null, so the next line throws and the catch below
			// wraps the failure.
			RedeReferenciadaParams paramsGson = gson.fromJson(json, RedeReferenciadaParams.class);
			String method = paramsGson.getMethod();
			String codTipoNegocio = paramsGson.getCodTipoNegocio();
			String codTipoContrato = paramsGson.getCodTipoContrato();
			String codProduto = paramsGson.getCodProduto();
			// Headers are set before dispatch; an unrecognized or missing method writes no body at
			// all.
			response.setContentType("application/json");
			response.setCharacterEncoding("UTF-8");
			
			if( "consultarTipoContrato".equals(method) ){
				response.getWriter().print(this.consultarTipoContrato(codTipoNegocio));
			}
			else if("consultarPlanoANSPorTipoContrato".equals(method)){
	    		response.getWriter().print(this.consultarPlanoANSPorTipoContrato(codTipoNegocio, codTipoContrato));
			}
			else if("consultarPlanoANSPorProduto".equals(method)){
	    		// The argument order differs from the manager's; consultarPlanoANSPorProduto swaps
	    		// the arguments back.
	    		response.getWriter().print(this.consultarPlanoANSPorProduto(codTipoNegocio, codProduto));
			}
		} catch (Exception e) {
			throw new RedeReferenciadaRestException(e);
		}
	}

	/**
	 * A SOAP fault becomes {"error": message}; an IOException propagates and consultarWebservice
	 * wraps it.
	 */
	private String consultarTipoContrato(String codTipoNegocio) throws ParseException, IOException {
		try {
			List<Contrato> lista = manager.consultarTipoContrato(codTipoNegocio);
			return this.toJSONContratos(lista);
		} catch (SOAPFaultException e) {
			JSONObject error = new JSONObject();
			error.put(PARAM_ERROR, e.getMessage());
			if (logger.isDebugEnabled()) {
				logger.debug("Erro: ");
				logger.debug(e);
			}
			return JSONValue.toJSONString(error);
		}
	}

	private String consultarPlanoANSPorProduto(String codTipoNegocio, String codProduto)
			throws ParseException, IOException {
		try {
			List<PlanoANS> lista = manager.consultarPlanoANSPorProduto(codProduto, codTipoNegocio);
			return this.toJSONPlano(lista);
		} catch (SOAPFaultException e) {
			JSONObject error = new JSONObject();
			error.put(PARAM_ERROR, e.getMessage());
			logger.debug("consultarPlanoANSPorProduto", e);
			return JSONValue.toJSONString(error);
		}
	}

	/**
	 * Reorders its arguments into the manager's codTipoContrato, codTipoNegocio order.
	 */
	private String consultarPlanoANSPorTipoContrato(String codTipoNegocio, String codTipoContrato)
			throws ParseException, IOException {
		try {
			List<PlanoANS> lista = manager.consultarPlanoANSPorTipoContrato(codTipoContrato, codTipoNegocio);
			return this.toJSONPlano(lista);
		} catch (SOAPFaultException e) {
			JSONObject error = new JSONObject();
			error.put(PARAM_ERROR, e.getMessage());
			logger.debug("consultarPlanoANSPorTipoContrato", e);
			return JSONValue.toJSONString(error);
		}
	}

	/**
	 * Builds one object per plan with nomeComercialSAS and urlRedeReferenciada; an empty list
	 * gives [].
	 */
	private String toJSONPlano(List<PlanoANS> planos) {
		JSONArray jsonPlanosANS = new JSONArray();
		for (PlanoANS plano : planos) {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("nomeComercialSAS", plano.getNomeComercialSAS());
			jsonObject.put("urlRedeReferenciada", plano.getUrlRedeReferenciada());
			jsonPlanosANS.add(jsonObject);
		}
		return JSONValue.toJSONString(jsonPlanosANS);
	}

	/**
	 * Same shape as toJSONPlano, with codTipoContrato and dscTipoContrato.
	 */
	private String toJSONContratos(List<Contrato> contratos) {
		JSONArray jsonContratos = new JSONArray();
		for (Contrato contrato : contratos) {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("codTipoContrato", contrato.getCodTipoContrato());
			jsonObject.put("dscTipoContrato", contrato.getDscTipoContrato());
			jsonContratos.add(jsonObject);
		}
		return JSONValue.toJSONString(jsonContratos);
	}
}
