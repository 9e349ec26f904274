/*
 * Exposes a POST /salvarLead REST endpoint that checks a captcha, builds a Cliente from request
 * parameters and sends it through SalesForceService. Every outcome maps to a response. Success
 * gives 200 with {"resposta":"sucesso"}. A captcha mismatch gives 200 with
 * {"resposta":"errorCaptcha"}. A non-200 service status is returned as this response's status with
 * no body. Any exception gives 400 with {"erro": message}. The captcha check reads and clears a
 * session attribute, so it must run before the lead is processed.
 */
package sai.service.tacomtudo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;

import lumis.content.service.ContentService;
import lumis.util.log.ILogger;
import lumis.util.log.LoggerFactory;

import org.json.simple.JSONObject;

import evtavia.commons.ambiente.EnvironmentContext;

/**
 * JSONObject from json-simple is a raw Map, so each put call would otherwise raise an unchecked
 * warning.
 */
@SuppressWarnings("unchecked")
public class TaComTudoServiceInterface extends ContentService {

	private static ILogger logger = LoggerFactory.getLogger(TaComTudoServiceInterface.class);
	
    @POST
    @Path("/salvarLead")
    @Produces( { MediaType.APPLICATION_JSON } )
    public Response salvarLead(@Context HttpServletRequest request) {
    	try {
    		
    		// The encoding has to be set before any parameter is read, including by validaCaptcha,
    		// or non-ASCII form values may be decoded with the wrong charset.
    		request.setCharacterEncoding("UTF-8");
    		if(validaCaptcha(request)) {
            	Cliente cliente = this.populaCliente(request);
            	SalesForceService service = new SalesForceService();
            	String environment = EnvironmentContext.getId();
                int retorno = service.enviaEmailCotacao(cliente,"PRD".equals(environment));
                // The service status is passed straight through. For example, a 503 from
                // SalesForce becomes a 503 here, and the lead data is logged so it is not lost.
                if(retorno!=HttpServletResponse.SC_OK)  {	
                	logger.error("TaComTudoServiceInterface -- erro durante envio ao SalesForce - retorno: "+retorno);
                	logger.error("TaComTudoServiceInterface -- erro dados do Lead : " + cliente.toString());
                	return Response.status(retorno).build();
                }
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("resposta", "sucesso");
                return Response.ok(jsonObject.toString()).build();
            }
            else {
            	JSONObject jsonObject = new JSONObject();
                jsonObject.put("resposta", "errorCaptcha");
                return Response.ok(jsonObject.toString()).build();
            }
		} catch (Exception e) {
			logger.error("Erro", e);
			JSONObject jsonObject = new JSONObject();
            jsonObject.put("erro", e.getMessage());
            return Response.status(Status.BAD_REQUEST)
                    .entity(jsonObject.toJSONString())
                    .build();
		}
    }
    
    /**
     * The check fails when the answer is null or empty, or when the session has no challenge,
     * because equalsIgnoreCase(null) returns false. Matching is case-insensitive. For example,
     * challenge "aB3x" with answer "AB3X" is accepted. On success the challenge is removed, so the
     * same captcha cannot validate a second submission.
     */
    public boolean validaCaptcha(@Context HttpServletRequest request){

        try {
        	String challenge  = (String) request.getSession().getAttribute("KAPTCHA_SESSION_KEY");
            String uresponse = request.getParameter("captcha"); 

            boolean valido = uresponse != null && !("".equals(uresponse)) && uresponse.equalsIgnoreCase(challenge);
            if (valido) {
            	// The challenge is cleared only on a match, so a wrong answer can be retried
            	// against the same challenge.
            	request.getSession().removeAttribute("KAPTCHA_SESSION_KEY");
            }
            return valido;
        }
        catch (Exception e) {
        	logger.error(e.getStackTrace(), e);
            throw new WebApplicationException(e, 500);
        }
    }
    
    /**
     * Blank and whitespace-only parameters are skipped, but accepted values are stored untrimmed.
     * Later keys overwrite earlier ones for the same field.
     */
    private Cliente populaCliente(HttpServletRequest request) {
    	Cliente cliente = new Cliente(new Produto());

		if(!isEmptyOrNull(request.getParameter("NME_SOLICITANTE")))
			cliente.setNome(request.getParameter("NME_SOLICITANTE"));
		if(!isEmptyOrNull(request.getParameter("NUM_CNPJ_SOLICITANTE")))
			cliente.setCnpj(request.getParameter("NUM_CNPJ_SOLICITANTE"));
		// When both CNPJ parameters are non-blank, NUM_CNPJ_AUTO wins because it is applied
		// second.
		if(!isEmptyOrNull(request.getParameter("NUM_CNPJ_AUTO")))
			cliente.setCnpj(request.getParameter("NUM_CNPJ_AUTO"));
		if(!isEmptyOrNull(request.getParameter("DSC_EMAIL_SOLICITANTE")))
			cliente.setEmail(request.getParameter("DSC_EMAIL_SOLICITANTE"));
		if(!isEmptyOrNull(request.getParameter("NUM_CPF_SOLICITANTE")))
			cliente.setCpf(request.getParameter("NUM_CPF_SOLICITANTE"));
		if(!isEmptyOrNull(request.getParameter("NUM_DDD_CEL")))
			cliente.setDdd(request.getParameter("NUM_DDD_CEL"));
		if(!isEmptyOrNull(request.getParameter("NUM_CEL_SOLICITANTE")))
			cliente.setCelular(request.getParameter("NUM_CEL_SOLICITANTE"));
		if(!isEmptyOrNull(request.getParameter("NME_PRODUTO_COTACAO")))
			cliente.getProduto().setNome(request.getParameter("NME_PRODUTO_COTACAO"));
		if(!isEmptyOrNull(request.getParameter("UF")))
			cliente.setUf(request.getParameter("UF"));
		if(!isEmptyOrNull(request.getParameter("REGIAO")))
			cliente.setRegiao(request.getParameter("REGIAO"));
		if(!isEmptyOrNull(request.getParameter("IDADE_SOLICITANTE")))
			cliente.setIdadeSolicitante(request.getParameter("IDADE_SOLICITANTE"));
		if(!isEmptyOrNull(request.getParameter("DSC_FROTA_EMPRESA")))
			cliente.setFrota(request.getParameter("DSC_FROTA_EMPRESA"));
		if(!isEmptyOrNull(request.getParameter("DSC_MODEL_CARRO_SOLICIT")))
			cliente.setMdlCarro(request.getParameter("DSC_MODEL_CARRO_SOLICIT"));
		if(!isEmptyOrNull(request.getParameter("QTD_VEIC_FROTA_EMPRESA")))
			cliente.setQuantidadeFrota(request.getParameter("QTD_VEIC_FROTA_EMPRESA"));
		if(!isEmptyOrNull(request.getParameter("DSC_ANO_VEIC_SOLICIT")))
			cliente.setAnoVeiculo(request.getParameter("DSC_ANO_VEIC_SOLICIT"));
		if(!isEmptyOrNull(request.getParameter("DSC_FINALID_USO_VEIC_SOLICIT")))
			cliente.setFinalidaUsoVeiculo(request.getParameter("DSC_FINALID_USO_VEIC_SOLICIT"));
		if(!isEmptyOrNull(request.getParameter("QTD_PESSOA_SOLICITANTE")))
			cliente.setQtdPessoas(request.getParameter("QTD_PESSOA_SOLICITANTE"));
		if(!isEmptyOrNull(request.getParameter("TIPO_CADASTRO_EMPRESA")))
			cliente.setTipoCadastroEmpresa(request.getParameter("TIPO_CADASTRO_EMPRESA"));
		
		// The activity parameter is named ATV_EMPRESA here, while the portal handler reads
		// ATIVIDADEEMPRESA. Each form must send its own name.
		if(!isEmptyOrNull(request.getParameter("ATV_EMPRESA")))
			cliente.setAtividaEmpresa(request.getParameter("ATV_EMPRESA"));
		if(!isEmptyOrNull(request.getParameter("DSC_PROFISSAO_SOLICITANTE")))
			cliente.setProfissao(request.getParameter("DSC_PROFISSAO_SOLICITANTE"));
		// DSC_PROFISSAO_SOLICITANTE_2 overrides DSC_PROFISSAO_SOLICITANTE when both are filled.
		if(!isEmptyOrNull(request.getParameter("DSC_PROFISSAO_SOLICITANTE_2")))
			cliente.setProfissao(request.getParameter("DSC_PROFISSAO_SOLICITANTE_2"));
		if(!isEmptyOrNull(request.getParameter("QTD_PESSOA_PLANO_EMPRESA")))
			cliente.setPessoasPlanoEmpresa(request.getParameter("QTD_PESSOA_PLANO_EMPRESA"));
		if(!isEmptyOrNull(request.getParameter("tipoCotacao")))
			cliente.setTipoSolicitacao(request.getParameter("tipoCotacao"));
		
		return cliente;
	}
    
    /**
     * A value counts as empty after trimming, so "   " returns true and null returns true before
     * trim is reached.
     */
    private boolean isEmptyOrNull(String value){
    	
		return  (value == null || "".equals(value.trim()));
	}
}
