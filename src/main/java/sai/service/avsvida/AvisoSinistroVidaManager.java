/*
 * Builds an HTML e-mail describing a life-insurance claim notice and both queues it for sending
 * and stores it through the DAO. getEmailBody assembles a two-column table by chaining the private
 * row helpers between emailBeginning and emailEnd. sendMail and addAvisoSinistro each rebuild the
 * body separately from the same AvisoSinistroVida. The three recipient fields are instance state
 * that loadEmailsDestino fills, and sendMail depends on it running first. Every failure in the
 * public methods surfaces as a PortalException.
 */
package sai.service.avsvida;

import java.text.DateFormat;
import java.util.List;

import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.sendmail.ISendMailManager;
import lumis.portal.sendmail.ISingleMail;
import lumis.util.ITransaction;

public class AvisoSinistroVidaManager {
	
	private static final String EMAIL_SUBJECT = "Comunicação de Sinistro";
	/**
	 * Holds the To, Cc and Bcc addresses taken from the DAO list by loadEmailsDestino; they stay
	 * null until it runs and are overwritten on each call.
	 */
	private String para;
	private String comCopia;
	private String comCopiaOculta;
	
	/**
	 * Produces the whole HTML document as one string, with sections in a fixed order: declarant,
	 * claim, main insured, claimant insured, beneficiaries, policy. Labels are trusted literals,
	 * while each value passes through getLine, which escapes it or leaves the cell empty when it
	 * is null.
	 */
	public String getEmailBody(AvisoSinistroVida avisoSinistro){
		StringBuilder emailBody = new StringBuilder();
		
		emailBody.append(emailBeginning());
		
		emailBody.append(getLineOneColumnTitle("Seguradora Exemplo Comunicação de Sinistro Vida"));
		emailBody.append(getLineOneColumnTitle("Dados do Declarante:"));
		emailBody.append(getLine("Nome", avisoSinistro.getNomeDeclarante()));
		emailBody.append(getLine("CPF", avisoSinistro.getCpfDeclarante()));
		emailBody.append(getLine("Sexo", avisoSinistro.getSexoDeclarante()));
		
		// A phone row is filled only when both DDD and number are set; for example, 21 and 5551234
		// give "21-5551234", and if either is null the cell is empty.
		if(avisoSinistro.getDddresDeclarante() != null && avisoSinistro.getFoneresDeclarante() != null)
			emailBody.append(getLine("DDD-Telefone Residencial", avisoSinistro.getDddresDeclarante() + "-" + avisoSinistro.getFoneresDeclarante()));
		else
			emailBody.append(getLine("DDD-Telefone Residencial", null));
		
		if(avisoSinistro.getDddcomDeclarante() != null && avisoSinistro.getFonecomDeclarante() != null)
			emailBody.append(getLine("DDD-Telefone Comercial", avisoSinistro.getDddcomDeclarante() + "-" + avisoSinistro.getFonecomDeclarante()));
		else
			emailBody.append(getLine("DDD-Telefone Comercial", null));
	
		emailBody.append(getLine("Endereço", avisoSinistro.getEnderecoDeclarante()));
		emailBody.append(getLine("Bairro", avisoSinistro.getBairroDeclarante()));
		emailBody.append(getLine("Cidade/UF", avisoSinistro.getCidadeDeclarante() + "/" + avisoSinistro.getUfDeclarante()));
		// The CEP value must be non-null here, because toString is called on it directly.
		emailBody.append(getLine("CEP", avisoSinistro.getCepDeclarante().toString()));
		emailBody.append(getLine("Email", avisoSinistro.getEmailDeclarante()));
	
		emailBody.append(getLineOneColumnTitle("Dados do Sinistro"));
		emailBody.append(getLine("Tipo de Sinistro", avisoSinistro.getTipoSinistro()));
		// The date is formatted with the default locale's default date style; a null date yields
		// an empty cell rather than an exception.
		if(avisoSinistro.getDataSinistro() != null)
			emailBody.append(getLine("Data do Sinistro", DateFormat.getDateInstance().format(avisoSinistro.getDataSinistro())));
		else
			emailBody.append(getLine("Data do Sinistro", null));
		
		emailBody.append(getLine("Local da Ocorrência", avisoSinistro.getLocalocorrencia()));
		emailBody.append(getLine("Descrição da Ocorrência", avisoSinistro.getDescricaoocorrencia()));
	
		emailBody.append(getLineOneColumnTitle("Dados do Segurado Principal"));
		emailBody.append(getLine("Nome", avisoSinistro.getNomeSegurado()));
		// Shows a CPF row when the insured CPF is present, and otherwise a row labelled CNPJ.
		if(avisoSinistro.getCpfSegurado() != null)
			emailBody.append(getLine("CPF", avisoSinistro.getCpfSegurado()));
		else
			emailBody.append(getLine("CNPJ", avisoSinistro.getCnpjDeclarante()));	
		
		emailBody.append(getLine("Estado Civil", avisoSinistro.getEstadocivilSegurado()));
		
		if(avisoSinistro.getDddresSegurado() != null && avisoSinistro.getFoneresSegurado() != null)
			emailBody.append(getLine("DDD-Telefone Residencial", avisoSinistro.getDddresSegurado() + "-" + avisoSinistro.getFoneresSegurado()));
		else
			emailBody.append(getLine("DDD-Telefone Residencial", null));
		
		if(avisoSinistro.getDddcomSegurado() != null && avisoSinistro.getFonecomSegurado() != null)
			emailBody.append(getLine("DDD-Telefone Comercial", avisoSinistro.getDddcomSegurado() + "-" + avisoSinistro.getFonecomSegurado()));
		else
			emailBody.append(getLine("DDD-Telefone Comercial", null));
		
		if(avisoSinistro.getDatanascSegurado() != null)
			emailBody.append(getLine("Data de Nascimento", DateFormat.getDateInstance().format(avisoSinistro.getDatanascSegurado())));
		else 
			emailBody.append(getLine("Data de Nascimento", null));

		emailBody.append(getLine("Segurado", avisoSinistro.getTipoSegurado()));
		emailBody.append(getLine("Endereço", avisoSinistro.getEnderecoSegurado()));
		
		emailBody.append(getLine("Bairro", avisoSinistro.getBairroSegurado()));
		emailBody.append(getLine("Cidade/UF", avisoSinistro.getCidadeSegurado() + "/" + avisoSinistro.getUfSegurado()));
		emailBody.append(getLine("CEP", avisoSinistro.getCepSegurado().toString()));
		
		emailBody.append(getLineOneColumnTitle("Dados do Segurado Sinistrado"));
		emailBody.append(getLine("Nome", avisoSinistro.getNomeSeguradoSinistrado()));
		emailBody.append(getLine("Sexo", avisoSinistro.getSexoSeguradoSinistrado()));
		emailBody.append(getLine("CPF", avisoSinistro.getCpfSeguradoSinistrado()));
		emailBody.append(getLine("Estado Civil", avisoSinistro.getEstadocivilSeguradoSinistrado()));

		if(avisoSinistro.getDatanascSeguradoSinistrado() != null)
			emailBody.append(getLine("Data de Nascimento", DateFormat.getDateInstance().format(avisoSinistro.getDatanascSeguradoSinistrado())));
		else 
			emailBody.append(getLine("Data de Nascimento", null));
	
		emailBody.append(getLineOneColumnTitle("Dados dos Beneficiários"));
		
		// Writes one block of rows per beneficiary in list order; with an empty list, only the
		// section title and its divider appear.
		for(Beneficiario beneficiario : avisoSinistro.getBeneficiarios()){
			emailBody.append(getLine("Nome", beneficiario.getNome()));
			emailBody.append(getLine("CPF", beneficiario.getCpf()));
			emailBody.append(getLine("Estado Civil", beneficiario.getEstadoCivil()));

			if(beneficiario.getDddRes() != null && beneficiario.getFoneRes() != null)
				emailBody.append(getLine("DDD-Telefone Residencial", beneficiario.getDddRes() + "-" + beneficiario.getFoneRes()));
			else
				emailBody.append(getLine("DDD-Telefone Residencial", null));
			
			if(beneficiario.getDddCom() != null && beneficiario.getFoneCom() != null)
				emailBody.append(getLine("DDD-Telefone Comercial", beneficiario.getDddCom() + "-" + beneficiario.getFoneCom()));
			else
				emailBody.append(getLine("DDD-Telefone Comercial", null));
			
			// The beneficiary birth date is already a string, so it is shown as received, without
			// date formatting.
			if(beneficiario.getDataNasc() != null)
				emailBody.append(getLine("Data de Nascimento", beneficiario.getDataNasc()));
			else
				emailBody.append(getLine("Data de Nascimento", null));
			
			emailBody.append(getLine("Renda", beneficiario.getRenda()));
			emailBody.append(getLine("Profissão", beneficiario.getProfissao()));
			emailBody.append(getLine("Endereço", beneficiario.getEndereco()));
			emailBody.append(getLine("Bairro", beneficiario.getBairro()));
			emailBody.append(getLine("Cidade/UF", beneficiario.getCidade() + "/" + beneficiario.getUf()));
			emailBody.append(getLine("CEP", beneficiario.getCep()));
			emailBody.append(getLine("Banco", beneficiario.getBanco()));
			emailBody.append(getLine("Agencia", beneficiario.getAgencia()));
			emailBody.append(getLine("Conta Corrente", beneficiario.getContaCorrente()));
			emailBody.append(getLine("Percentual", beneficiario.getPercentual()));
			// Closes each beneficiary block with a heavier bottom border so that consecutive
			// beneficiaries stay visually separate.
			emailBody.append("<tr><td colspan=\"2\" style=\"border-bottom:2px solid #999999\">###############</td></tr>");
		}
		
		emailBody.append(getLineOneColumnTitle("Dados do Seguro"));
		emailBody.append(getLine("Certificado", avisoSinistro.getCertificado()));
		emailBody.append(getLine("Corretor", avisoSinistro.getCorretor()));
		emailBody.append(getLine("Apolice", avisoSinistro.getApolice()));
		emailBody.append(getLine("Empresa", avisoSinistro.getEmpresa()));
				
		emailBody.append(emailEnd());
		
		return emailBody.toString();
	}

	/**
	 * Opens the html, body and table elements that emailEnd closes, so the two must always wrap
	 * the rows together.
	 */
	private String emailBeginning() {
		StringBuilder line = new StringBuilder();
		line.append("<html><body><table border=\"0\" cellspacing=\"0\">");
		return line.toString();
	}
	
	private String emailEnd() {
		StringBuilder line = new StringBuilder();
		line.append("</table></body></html>");
		return line.toString();
	}
	
	/**
	 * Bold heading row spanning the table, followed by a one-pixel grey divider row; a null title
	 * gives an empty heading.
	 */
	private String getLineOneColumnTitle(String texto){
		StringBuilder line = new StringBuilder();
		line.append("<tr><td colspan=\"3\"><b>");
		line.append(texto == null?"":texto);
		line.append("</b></td></tr>");
		line.append(insertDivisionLine());
		return line.toString();
	}
	
	/**
	 * Builds one label/value row; the colon is added only to a non-null label. For example,
	 * getLine("CPF", "a<b") gives a label cell "CPF:" and a value cell "a&lt;b".
	 */
	private String getLine(String campo, String conteudo){
		StringBuilder line = new StringBuilder();
		line.append("<tr><td style=\"width:250;border-bottom:1px solid #999999\">");
		line.append(campo == null?"":campo + ":");
		line.append("</td><td style=\"border-bottom:1px solid #999999\">");
		line.append(conteudo == null?"":escapeHtml(conteudo));
		line.append("</td></tr>");
		return line.toString();
	}
	
	// Conteúdo informado pelo usuário é exibido como texto, não como HTML
	private String escapeHtml(String texto){
		// Works character by character, so text that is already escaped is escaped again. For
		// example "a&lt;b" becomes "a&amp;lt;b". Only these five characters change.
		StringBuilder escaped = new StringBuilder();
		for(char c : texto.toCharArray()){
			switch(c){
				case '&': escaped.append("&amp;"); break;
				case '<': escaped.append("&lt;"); break;
				case '>': escaped.append("&gt;"); break;
				case '"': escaped.append("&quot;"); break;
				case '\'': escaped.append("&#39;"); break;
				default: escaped.append(c);
			}
		}
		return escaped.toString();
	}
	
	/**
	 * One-pixel high grey row used under each section title as a rule.
	 */
	private String insertDivisionLine(){
		StringBuilder line = new StringBuilder();
		line.append("<tr>  <td height=\"1\" bgcolor=\"#999999\" colspan=\"3\"></td>  </tr>");
		return line.toString();
	}
	
	/**
	 * Loads recipients, then fills a single mail with To, optional Cc/Bcc, reply-to, subject and
	 * the HTML body, and hands it to the send-mail manager within the caller's transaction.
	 */
	public void sendMail(SessionConfig sessionConfig, String to, AvisoSinistroVida avisoSinistro, ITransaction transaction) throws PortalException {
		try {
			ISendMailManager sendMailManager = ManagerFactory.getSendMailManager();

			ISingleMail mail = sendMailManager.createSingleMail();

			// Must run before setTo, since it is what fills the recipient fields read on the next
			// lines.
			loadEmailsDestino(sessionConfig, transaction);
			
			mail.setTo(para);
			
			// Cc and Bcc are set only when the loaded entry is non-null; a null entry is skipped.
			if(comCopia != null)
				mail.setCc(comCopia);

			if(comCopiaOculta != null)				
				mail.setBcc(comCopiaOculta);

			// Replies to the notice are addressed to the declarant's e-mail.
			mail.setReplyTo(avisoSinistro.getEmailDeclarante());
						
			mail.setSubject(EMAIL_SUBJECT);
			
			mail.getBody().setHtmlMsg(getEmailBody(avisoSinistro));
			
			sendMailManager.addMailToSendQueue(sessionConfig, mail, null, transaction);
			
		} catch (Exception e) {
			// Any failure, including a recipient lookup failure, is rethrown as a PortalException
			// carrying the original message.
			throw new PortalException("Erro no envio do email: " + e.getMessage());
		}
	}
	
	/**
	 * Persists the declarant's e-mail with a freshly built copy of the same HTML body and a fixed
	 * byte value of 4, in the caller's transaction.
	 */
	public void addAvisoSinistro(AvisoSinistroVida avisoSinistro, ITransaction transaction) throws PortalException{		
		try{
			AvisoSinistroVidaDaoJdbc avisoSinistroDao = new AvisoSinistroVidaDaoJdbc();
			avisoSinistroDao.addAvisoSinistro(avisoSinistro.getEmailDeclarante(), getEmailBody(avisoSinistro), (byte)4 , transaction);			
		} catch (Exception e) {
			throw new PortalException("Erro ao salvar dados: " + e.getLocalizedMessage());
		}
	}
	
	/**
	 * Reads the destination list from the DAO and keeps its first three entries as To, Cc and Bcc,
	 * in that order.
	 */
	public void loadEmailsDestino(SessionConfig sessionConfig, ITransaction transaction) throws PortalException {
		try {
			AvisoSinistroVidaDaoJdbc avisoSinistroDao = new AvisoSinistroVidaDaoJdbc();
			List<String> emails = avisoSinistroDao.getEmailsDestino(transaction);
			
			// The list needs at least three entries; if it has fewer, get throws, and that is
			// rethrown as a PortalException.
			para = emails.get(0);
			comCopia = emails.get(1);
			comCopiaOculta = emails.get(2);
						
		} catch (Exception e) {
			throw new PortalException("Erro ao salvar dados: " + e.getLocalizedMessage());
		}
	}
}
