/*
 * Sends a quote request from a portal form: parameters are copied into a Cliente and passed to
 * SalesForceService.enviaEmailCotacao, then processing moves on to the inherited add-data action.
 * The send is attempted first. Its failures are only logged, as a non-200 status, an HttpException
 * or an IOException. None of these stops the call to super.processAction(). The boolean passed to
 * the service is true only when the environment id equals "PRD".
 */
package sai.service.tacomtudo;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

import lumis.doui.table.TableAddDataProcessActionHandler;
import lumis.portal.PortalException;
import lumis.util.log.ILogger;
import lumis.util.log.LoggerFactory;

import org.apache.commons.httpclient.HttpException;

import evtavia.commons.ambiente.EnvironmentContext;

public class SoliciteUmaCotacaoProcessActionHandler extends
		TableAddDataProcessActionHandler {

	private static ILogger logger = LoggerFactory.getLogger(SoliciteUmaCotacaoProcessActionHandler.class);

	@Override
	public void processAction() throws PortalException {
		// The Cliente is built before anything is sent. A PortalException raised while reading
		// parameters propagates and skips both the send and the inherited processing.
		Cliente cliente = this.populaCliente();
		SalesForceService salesForceService = new SalesForceService();
		try {
			String environment = EnvironmentContext.getId();
			// Calling equals on the literal means a null environment id gives false rather than a
			// NullPointerException.
			int retorno = salesForceService.enviaEmailCotacao(cliente,"PRD".equals(environment));
			// A non-200 status is only logged and the request carries on. For example, a 500 from
			// the service produces one error line and then the parent handler still runs.
			if(retorno != HttpServletResponse.SC_OK) {
				logger.error("Solicite um cotação: Erro codigo de retorno " + retorno);
			}
		} catch (HttpException e) {
			logger.error("Erro na chamada do serviço de envio de email SalesForce", e);
		} catch (IOException e) {
			logger.error("Erro na chamada do serviço de envio de email SalesForce", e);
		}
		// This line runs after the send whether it succeeded, returned an error status or threw
		// one of the two caught exceptions.
		super.processAction();
	}
	
	/**
	 * Each field is set only when its parameter is non-null, so absent fields keep whatever
	 * default Cliente has. An empty string is copied as is, and each present parameter is fetched
	 * twice.
	 */
	private Cliente populaCliente() throws PortalException {
		Cliente cliente = new Cliente(new Produto());

		if(getParameter("NME_SOLICITANTE", String.class) != null)
			cliente.setNome((String) getParameter("NME_SOLICITANTE", String.class));
		if(getParameter("DSC_EMAIL_SOLICITANTE", String.class) != null)
			cliente.setEmail((String) getParameter("DSC_EMAIL_SOLICITANTE", String.class));
		if(getParameter("NUM_DDD_CEL", String.class) != null)
			cliente.setDdd((String) getParameter("NUM_DDD_CEL", String.class));
		if(getParameter("NUM_CEL_SOLICITANTE", String.class) != null)
			cliente.setCelular((String) getParameter("NUM_CEL_SOLICITANTE", String.class));
		if(getParameter("NME_PRODUTO_COTACAO", String.class) != null)
			cliente.getProduto().setNome((String) getParameter("NME_PRODUTO_COTACAO", String.class));
		if(getParameter("UF", String.class) != null)
			cliente.setUf((String) getParameter("UF", String.class));
		if(getParameter("REGIAO", String.class) != null)
			cliente.setRegiao((String) getParameter("REGIAO", String.class));
		if(getParameter("IDADE_SOLICITANTE", String.class) != null)
			cliente.setIdadeSolicitante((String) getParameter("IDADE_SOLICITANTE", String.class));
		if(getParameter("DSC_FROTA_EMPRESA", String.class) != null)
			cliente.setFrota((String) getParameter("DSC_FROTA_EMPRESA", String.class));
		if(getParameter("DSC_MODEL_CARRO_SOLICIT", String.class) != null)
			cliente.setMdlCarro((String) getParameter("DSC_MODEL_CARRO_SOLICIT", String.class));
		if(getParameter("QTD_VEIC_FROTA_EMPRESA", String.class) != null)
			cliente.setQuantidadeFrota((String) getParameter("QTD_VEIC_FROTA_EMPRESA", String.class));
		if(getParameter("DSC_ANO_VEIC_SOLICIT", String.class) != null)
			cliente.setAnoVeiculo((String) getParameter("DSC_ANO_VEIC_SOLICIT", String.class));
		if(getParameter("DSC_FINALID_USO_VEIC_SOLICIT", String.class) != null)
			cliente.setFinalidaUsoVeiculo((String) getParameter("DSC_FINALID_USO_VEIC_SOLICIT", String.class));
		if(getParameter("QTD_PESSOA_SOLICITANTE", String.class) != null)
			cliente.setQtdPessoas((String) getParameter("QTD_PESSOA_SOLICITANTE", String.class));
		if(getParameter("TIPO_CADASTRO_EMPRESA", String.class) != null)
			cliente.setTipoCadastroEmpresa((String) getParameter("TIPO_CADASTRO_EMPRESA", String.class));
		if(getParameter("ATIVIDADEEMPRESA", String.class) != null)
			cliente.setAtividaEmpresa((String) getParameter("ATIVIDADEEMPRESA", String.class));
		if(getParameter("DSC_PROFISSAO_SOLICITANTE", String.class) != null)
			cliente.setProfissao((String) getParameter("DSC_PROFISSAO_SOLICITANTE", String.class));
		if(getParameter("QTD_PESSOA_PLANO_EMPRESA", String.class) != null)
			cliente.setPessoasPlanoEmpresa((String) getParameter("QTD_PESSOA_PLANO_EMPRESA", String.class));
		// This key is camel-case, unlike the upper-case keys above, so the form field must use
		// exactly this spelling.
		if(getParameter("tipoCotacao", String.class) != null)
			cliente.setTipoSolicitacao((String) getParameter("tipoCotacao", String.class));
		
		return cliente;
	}
	
}
