/*
 * Edits a refund. processAction first runs validaReembolso, which gathers request and form
 * parameters into a ReembolsoValidatorParam and throws when the validator returns a non-empty
 * message. It then rewrites the form values and hands them to the inherited content-table update:
 * phone numbers are stripped to digits, filesEdit is copied into COD_FILES, the session user is
 * recorded as the editor, and fields that do not apply to the chosen insured relation and analysis
 * conclusion are cleared. Any exception, including a validation error, surfaces as a
 * PortalException carrying the original message.
 */
package br.com.evtavia.arealogada.service.auto.reembolso.processaction;

import br.com.evtavia.arealogada.service.auto.reembolso.validator.ReembolsoValidator;
import br.com.evtavia.arealogada.service.auto.reembolso.validator.ReembolsoValidatorParam;

import lumis.content.table.ContentTableUpdateDataProcessActionHandler;
import lumis.portal.PortalException;

/**
 * Classe que executa a edição de um reembolso.
 *
 */
public class EditarReembolsoProcessAction extends ContentTableUpdateDataProcessActionHandler {

	/*
	 *  (non-Javadoc)
	 * @see lumis.doui.processor.processaction.IProcessActionHandler#processAction()
	 */
	@Override
	public void processAction() throws PortalException {
		try {
			
			// Validation runs before any parameter is rewritten, so it sees the raw form values;
			// its boolean result is not used, only its exception.
			validaReembolso();
			
			String numTelefoneCliente = douiContext.getRequest().getParameter("NUM_TELEFONE_CLIENTE");
			String numTelefoneOpcional = douiContext.getRequest().getParameter("NUM_TELEFONE_OPCIONAL");
			String numFaxCliente = douiContext.getRequest().getParameter("NUM_FAX_CLIENTE");
			
			// Mantem apenas os digitos dos telefones
			numTelefoneCliente = numTelefoneCliente != null && !numTelefoneCliente.isEmpty() ? numTelefoneCliente.replaceAll("\\D*","") : "";
			numTelefoneOpcional = numTelefoneOpcional != null && !numTelefoneOpcional.isEmpty() ? numTelefoneOpcional.replaceAll("\\D*","") : "";
			numFaxCliente = numFaxCliente != null && !numFaxCliente.isEmpty() ? numFaxCliente.replaceAll("\\D*","") : "";
			
			// The stripped values replace the raw ones before the update, e.g. "(21) 3333-4444" is
			// stored as "2133334444"; null or empty input is stored as "".
			setParameter("NUM_TELEFONE_CLIENTE", numTelefoneCliente);
			setParameter("NUM_TELEFONE_OPCIONAL", numTelefoneOpcional);
			setParameter("NUM_FAX_CLIENTE", numFaxCliente);
			
			String filesId = (String) getParameter("filesEdit");
			
			// The files group prepared in filesEdit becomes the stored COD_FILES.
			setParameter("COD_FILES", filesId);
			setParameter("COD_USUARIO_ALT", sessionConfig.getUserId());
			
			Integer relacaoSegurado = (Integer) getParameter("COD_RELAC_SEGDO"); 
			
			//Relacao 3 nao selecionada? Descarta a descricao de "outro"
			if (relacaoSegurado.intValue() != 3) {
				setParameter("DSC_RELAC_SEGDO_OUTRO", null);
			}
			
			Integer conclusaoAnalise = (Integer) getParameter("IDC_CONCLUSAO_ANALISE");
			
			// With no analysis conclusion, both the refusal description and the partial payment
			// are cleared.
			if (conclusaoAnalise != null) {
				
				if (conclusaoAnalise.intValue() == 0) {//Deferido?
					setParameter("DSC_REEMBOLSO_INDEFERIDO", null);
					
					String opcaoDeferido = douiContext.getRequest().getParameter("opcaoDeferido");
					
					setParameter("IDC_REEMBOLSO_DEFERIDO", opcaoDeferido );
					
					// Deferred option "0" discards any partial value, while the other options keep
					// it.
					if (opcaoDeferido.equals("0")) {
						//Nao informar o valor do pagamento parcial, mesmo quando informado na tela:
						setParameter("VAL_PAGTO_PARCIAL", null );
					}
					
				}
				else {//Indeferido?
					setParameter("VAL_PAGTO_PARCIAL", null );
					
					String opcaoIndeferido = douiContext.getRequest().getParameter("opcaoIndeferido");
					
					setParameter("IDC_REEMBOLSO_DEFERIDO", opcaoIndeferido );
					
					// Only refusal option "3" keeps its free-text description.
					if (!opcaoIndeferido.equals("3")) {
						setParameter("DSC_REEMBOLSO_INDEFERIDO", null);
					}
				}				
			}
			else {
				setParameter("DSC_REEMBOLSO_INDEFERIDO", null);
				setParameter("VAL_PAGTO_PARCIAL", null);
			}
			
			// The inherited handler performs the actual update with the rewritten parameters.
			super.processAction();
		}
		catch (Exception e) {
			throw new PortalException(e.getMessage(), e);
		}
		
		// Reached only when both validation and the update succeed.
		addDefaultResponse();
	}
	
	/**
	 * Método que valida as regras que não são nativas do douis
	 * @return true quando o reembolso é válido
	 * @throws PortalException 
	 */
	private boolean validaReembolso() throws PortalException {
		
		try {
			Integer relacaoSegurado = (Integer) getParameter("COD_RELAC_SEGDO");
			String relacaoSeguradoDescricaoOutros = (String) getParameter("DSC_RELAC_SEGDO_OUTRO");
			String filesId = (String) getParameter("filesEdit");
			Integer status = (Integer) getParameter("IDC_STATUS_REEMBOLSO");			
			String pendencia = (String) getParameter("DSC_PENDENCIA_REEMBOLSO");
			Integer conclusaoAnalise = (Integer) getParameter("IDC_CONCLUSAO_ANALISE");
			String opcaoConclusaoAnalise = null;
			String descricaoConclusaoAnaliseOutro = null;
			Double valorParcial = null;
			
			if (conclusaoAnalise != null) {
				
				if (conclusaoAnalise.intValue() == 0) {//Deferido?
					opcaoConclusaoAnalise = douiContext.getRequest().getParameter("opcaoDeferido");					
					
					// A partial value goes to the validator only for deferred option "1" and only
					// when one was entered; otherwise it stays null.
					if (opcaoConclusaoAnalise.equals("1") && getParameter("VAL_PAGTO_PARCIAL") != null) {
						valorParcial = (Double) getParameter("VAL_PAGTO_PARCIAL");
					}
					
				}
				else {//Indeferido?
					opcaoConclusaoAnalise = douiContext.getRequest().getParameter("opcaoIndeferido");
					
					if (opcaoConclusaoAnalise.equals("3")) {
						descricaoConclusaoAnaliseOutro = (String) getParameter("DSC_REEMBOLSO_INDEFERIDO");
					}
				}
				
			}
			
			ReembolsoValidatorParam validatorParam = new ReembolsoValidatorParam();
			validatorParam.setFilesId(filesId);
			validatorParam.setRelacaoSegurado(relacaoSegurado);
			validatorParam.setRelacaoSeguradoDescricaoOutro(relacaoSeguradoDescricaoOutros);
			validatorParam.setStatus(status);			
			validatorParam.setPendencia(pendencia);
			validatorParam.setConclusaoAnalise(conclusaoAnalise);
			// The chosen option is parsed as an integer, so a non-numeric option fails here and is
			// reported as a PortalException.
			validatorParam.setOpcaoConclusaoAnalise( opcaoConclusaoAnalise == null ? null : new Integer(opcaoConclusaoAnalise) );
			validatorParam.setDescricaoConclusaoAnaliseOutro(descricaoConclusaoAnaliseOutro);
			validatorParam.setValorParcial(valorParcial);
			
			ReembolsoValidator validator = new ReembolsoValidator();
			
			String erro = validator.validaReembolso(validatorParam, sessionConfig, transaction);
			
			// An empty string from the validator means the refund is valid; otherwise that text
			// becomes the exception message shown to the caller.
			if (!erro.isEmpty()) {
				throw new PortalException(erro);
			}
			
		}
		catch (Exception e) {
			throw new PortalException(e.getMessage(), e);
		}
		
		return true;
	}
}
