/*
 * Checks the values of a reimbursement form and returns all error messages joined into one string,
 * which is empty when every check passes. validaReembolso runs four checks in a fixed order:
 * status, insured relation, attached file and analysis conclusion. The messages therefore appear
 * in that order. The file check needs the session and transaction to load file records through the
 * portal file manager. An exception from any check is rethrown as a PortalException that carries
 * its message.
 */
package br.com.evtavia.arealogada.service.auto.reembolso.validator;

import java.util.Collection;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.file.FileConfig;
import lumis.portal.manager.ManagerFactory;
import lumis.util.ITransaction;

public class ReembolsoValidator {

	public ReembolsoValidator(){
		
	}
	
	/**
	 * Callers must treat a non-empty result as failure. For example, status 1 with no pendencia
	 * and no files gives the status message followed by the file message.
	 */
	public String validaReembolso(ReembolsoValidatorParam reembolsoValidatorParam, SessionConfig sessionConfig, ITransaction transaction) throws PortalException {
		String erro = "";
		
		try{

			erro += validaStatus(reembolsoValidatorParam);
			
			erro += validaRelacaoSegurado(reembolsoValidatorParam);
			
			erro += validaArquivo(reembolsoValidatorParam, sessionConfig, transaction);
		
			erro += validaConclusaoAnalise(reembolsoValidatorParam);
			return erro;
		}catch(Exception e) {
			throw new PortalException(e.getMessage(), e);
		}
	}

	/**
	 * Only a null description fails when the relation is 3; an empty string passes.
	 */
	private String validaRelacaoSegurado(ReembolsoValidatorParam reembolsoValidatorParam) {
		String erro = "";
		
		//quando a opção escolhida for 'Outros'
		if(reembolsoValidatorParam.getRelacaoSegurado() == 3 && reembolsoValidatorParam.getRelacaoSeguradoDescricaoOutro() == null) {
			erro = "RelaÃ§Ã£o Segurado: Ao escolher o tipo 'Outro' Ã© necessÃ¡rio descrever qual Ã© sua relaÃ§Ã£o \n\n";
		}
		
		return erro;
	}

	/**
	 * A null status skips the check; status 1 with a null pendencia produces the message.
	 */
	private String validaStatus(ReembolsoValidatorParam reembolsoValidatorParam) {
		String erro = "";
		
		//quando o campo status é alterado para 'Pendente'
		if(reembolsoValidatorParam.getStatus() != null) {
			if(reembolsoValidatorParam.getStatus() == 1 && reembolsoValidatorParam.getPendencia() == null) {
				erro = "Status: Ao escolher o tipo 'Pendente' Ã© necessÃ¡rio incluir quais sÃ£o as pendencias \n\n";
			}
		}
		
		return erro;
	}
	
	/**
	 * Loads the file records for the ids in filesId; an empty result gives the missing-invoice
	 * message. Otherwise each name is matched against the extension pattern, and the first name
	 * that fails returns the type message at once, so at most one file message is produced.
	 */
	private String validaArquivo(ReembolsoValidatorParam reembolsoValidatorParam, SessionConfig sessionConfig, ITransaction transaction) throws PortalException {
		String erro = "";		
		//validando arquivo
		
		Collection<FileConfig> files = ManagerFactory.getFileManager().getFileConfigsByFilesId(sessionConfig, reembolsoValidatorParam.getFilesId(), transaction);
		
		if(files.size() > 0){
			//valida extensão do arquivo
			String expression = "^.+\\.(gif|GIF|jpg|JPG|jpeg|JPEG|png|PNG|pdf|PDF|doc|DOC|docx|DOCX|zip|ZIP)$";
			Pattern pattern = Pattern.compile(expression);
			Matcher matcher;
			
			Iterator<FileConfig> iter = files.iterator();
			while(iter.hasNext()){
				FileConfig file = iter.next();
				matcher = pattern.matcher(file.getName());
				boolean find = matcher.find();
				if(!find)
					return"Nota Fiscal: Somente permitido arquivos dos tipos .gif, .jpg, .jpeg, .png, .pdf, .doc, .docx e .zip \n";
			}				
		}else
			return"Nota Fiscal: \u00c3\u0089 necessÃ¡rio anexar uma Nota Fiscal \n";	
		
		
		return erro;
	}
	
	/**
	 * A null conclusion skips the check. Conclusion 0 needs valorParcial when the option is 1; any
	 * other non-null conclusion needs the description when the option is 3. For example,
	 * conclusion 2, option 3 and a null description give the second message.
	 */
	private String validaConclusaoAnalise(ReembolsoValidatorParam reembolsoValidatorParam) {
		String erro = "";
		
		if(reembolsoValidatorParam.getConclusaoAnalise() != null){
			
			//quando a opÃ§Ã£o escolhida for "Deferido"
			if(reembolsoValidatorParam.getConclusaoAnalise() == 0) {
				
				//quando a opÃ§Ã£o escolhida for 'Parcial'
				if(reembolsoValidatorParam.getOpcaoConclusaoAnalise() == 1 && reembolsoValidatorParam.getValorParcial() == null) {
					erro = "Tipo de ConclusÃ£o de AnÃ¡lise Deferido: Ao escolher o tipo 'Parcial' Ã© necessÃ¡rio informar seu valor \n";
				}
			}
			
			//quando a opÃ§Ã£o escolhida for "Indeferido"
			else {
				
				//quando a opÃ§Ã£o escolhida for 'Outros'
				if(reembolsoValidatorParam.getOpcaoConclusaoAnalise() == 3 && reembolsoValidatorParam.getDescricaoConclusaoAnaliseOutro() == null) {
					erro = "Tipo de ConclusÃ£o de AnÃ¡lise Indeferido: Ao escolher o tipo 'Outros' Ã© necessÃ¡rio descrever qual tipo de conclusÃ£o \n";
				}
			}
		}
			
		return erro;
	}
	
}
