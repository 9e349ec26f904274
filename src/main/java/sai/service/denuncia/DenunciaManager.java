/*
 * Turns a fraud report into two HTML forms: a table-based e-mail body that sendMail queues to
 * recipients loaded from the database, and a styled fragment of label/value divs that
 * addAvisoSinistro stores through DenunciaDaoJdbc. Every user-supplied field value passes through
 * escapeHtml before it is placed in either markup. The destination code picks the subject and the
 * title: 1 uses EMAIL_SUBJECT and any other value uses EMAIL_SUBJECT2. The recipient fields are
 * instance state filled by loadEmailsDestino, so a send depends on that load having run first on
 * the same instance, which sendMail does itself.
 */
package sai.service.denuncia;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.sendmail.IMailAttachment;
import lumis.portal.sendmail.ISendMailManager;
import lumis.portal.sendmail.ISingleMail;
import lumis.util.ITransaction;

public class DenunciaManager {

	private static final String EMAIL_SUBJECT = "Denúncia de Fraude";
	private static final String EMAIL_SUBJECT2 = "Denúncia de Fraude Efetuada ao Comitê de Auditoria";

	/**
	 * To, Cc and Bcc addresses, set only by loadEmailsDestino from list positions 0, 1 and 2; Cc
	 * and Bcc are applied to the mail only when they are non-null.
	 */
	private String para;
	private String comCopia;
	private String comCopiaOculta;

	public DenunciaManager() {
		//Sem ação
	}
	
	/**
	 * Monta o corpo do e-mail que será enviado referente a denúncia.
	 */
	public String getEmailBody(Denuncia denuncia) {
		// Pieces are appended in table order: the opening html and table tags, a bold title row
		// with a divider row, one two-cell row per field, then the closing tags.
		StringBuilder emailBody = new StringBuilder();
		
		emailBody.append(emailBeginning());
		if (denuncia.getDestino() == 1) {
			emailBody.append(getLineOneColumnTitle(EMAIL_SUBJECT));
		} else {
			emailBody.append(getLineOneColumnTitle(EMAIL_SUBJECT2)); 
		}
		emailBody.append(getLine("Data e hora", denuncia.getDataHora()));
		emailBody.append(getLine("Local", denuncia.getLocal()));
		// A null city or state becomes empty so the row still reads as "city - state"; with city
		// null and state "SP" the cell is " - SP".
		String cidade = denuncia.getCidade() != null ? denuncia.getCidade() : ""; 
		String estado = denuncia.getEstado() != null ? denuncia.getEstado() : ""; 
		emailBody.append(getLine("Cidade - Estado", cidade + " - " + estado));
		emailBody.append(getLine("Apolice", denuncia.getApolice()));
		emailBody.append(getLine("Nome dos Envolvidos", denuncia.getEnvolvidos()));
		emailBody.append(getLine("Descrição da Ocorrência", denuncia.getDescricao()));
		emailBody.append(emailEnd());

		return emailBody.toString();
	}
	
	/**
	 * Monta o HTML do objeto.
	 */
	public String getDetalhes(Denuncia denuncia) {
		// The result is a fragment with its own style block and no html or body wrapper, and it is
		// the text that addAvisoSinistro stores.
		StringBuilder detalhes = new StringBuilder();

		detalhes.append("<style>");
		detalhes.append(".row{padding:3px;}");
		detalhes.append(".label{font-weight:bold;background-color:#e5e5e5;padding:3px;}");
		detalhes.append("</style>");
		
		detalhes.append("<div class='label'>Data e hora:</div>");
		detalhes.append("<div class='row'>" + limpaString(denuncia.getDataHora()) + "</div>");
		
		detalhes.append("<div class='label'>Local:</div>");
		detalhes.append("<div class='row'>" + limpaString(denuncia.getLocal()) + "</div>");
		
		String cidade = denuncia.getCidade() != null ? denuncia.getCidade() : ""; 
		String estado = denuncia.getEstado() != null ? denuncia.getEstado() : "";
		detalhes.append("<div class='label'>Cidade - Estado:</div>");
		detalhes.append("<div class='row'>" + escapeHtml(cidade) + " - " + escapeHtml(estado) + "</div>");
		
		detalhes.append("<div class='label'>Apolice:</div>");
		detalhes.append("<div class='row'>" + limpaString(denuncia.getApolice()) + "</div>");
		
		detalhes.append("<div class='label'>Nome dos Envolvidos:</div>");
		detalhes.append("<div class='row'>" + limpaString(denuncia.getEnvolvidos()) + "</div>");
		
		detalhes.append("<div class='label'>Descrição da Ocorrência:</div>");
		detalhes.append("<div class='row'>" + limpaString(denuncia.getDescricao()) + "</div>");
		
		return detalhes.toString();
	}

	/**
	 * Null becomes an empty string instead of reaching escapeHtml, which would throw on null
	 * because it reads s.length().
	 */
	private String limpaString(String s) {
		return (s != null ? escapeHtml(s) : "");
	}

	/**
	 * Replaces the five HTML-significant characters with entities and copies every other
	 * character, so "a<b & 'c'" becomes "a&lt;b &amp; &#39;c&#39;". The argument must not be null.
	 */
	private String escapeHtml(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (char c : s.toCharArray()) {
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	private String emailBeginning() {
		StringBuilder line = new StringBuilder();

		line.append("<html><body>");
		line.append("<table border=\"0\" cellspacing=\"0\">");
		return line.toString();
	}

	private String emailEnd() {
		StringBuilder line = new StringBuilder();

		line.append("</table>");
		line.append("</body></html>");

		return line.toString();
	}

	/**
	 * The title spans three columns and is followed by a one-pixel grey divider row; the title
	 * text is not escaped, and the only callers pass the fixed subject constants.
	 */
	private String getLineOneColumnTitle(String texto) {
		StringBuilder line = new StringBuilder();

		line.append("<tr>");

		line.append("<td colspan=\"3\">");
		line.append("<b>");
		line.append((texto == null) ? "" : texto);
		line.append("</b>");
		line.append("</td>");

		line.append("</tr>");

		line.append(insertDivisionLine()); // Linha de divisão (cinza).

		return line.toString();

	}
	
	/**
	 * Builds one row with the label plus a colon in the first cell and the escaped value in the
	 * second; a null label or value leaves its cell empty.
	 */
	private String getLine(String campo, String conteudo) {
		StringBuilder line = new StringBuilder();

		line.append("<tr>");

		line.append("<td style=\"width:250;border-bottom:1px solid #999999\">");
		line.append((campo == null) ? "" : campo + ":");
		line.append("</td>");

		line.append("<td style=\"border-bottom:1px solid #999999\">");
		line.append((conteudo == null) ? "" : escapeHtml(conteudo));
		line.append("</td>");		

		line.append("</tr>");

		return line.toString();
	}	
	
	private String insertDivisionLine() {
		StringBuilder line = new StringBuilder();
		
		line.append("<tr>");
		line.append("  <td height=\"1\" bgcolor=\"#999999\" colspan=\"3\"></td>");
		line.append("  </tr>");
		
		return line.toString();
	}	
	
	/**
	 * Envia o e-mail da denúncia
	 * 
	 * @param sessionConfig
	 * @param denuncia
	 * @param file
	 * @param contentTypeOfFile
     * @param nameOfFile
	 * @param transaction
	 * @throws PortalException
	 */
	public void sendMail(SessionConfig sessionConfig, Denuncia denuncia, File file, String contentTypeOfFile, String nameOfFile, ITransaction transaction) throws PortalException {

		try {
			ISendMailManager sendMailManager = ManagerFactory.getSendMailManager();
			ISingleMail mail = sendMailManager.createSingleMail();

			// Carrega os emails para, com copia e com copia oculta
			loadEmailsDestino(sessionConfig, denuncia.getDestino(), transaction);

			mail.setTo(para);

			if (comCopia != null){
				mail.setCc(comCopia);
			}
			if (comCopiaOculta != null){
				mail.setBcc(comCopiaOculta);
			}
			mail.setFrom("portal@seguradora.example"); // Remetente
			if (denuncia.getDestino() == 1) {
				mail.setSubject("Seguradora Exemplo - " + EMAIL_SUBJECT);
			} else {
				mail.setSubject("Seguradora Exemplo - " + EMAIL_SUBJECT2);
			}
			mail.getBody().setHtmlMsg(getEmailBody(denuncia));

			// An attachment is added only when a file is given and it names an existing regular
			// file; otherwise the mail is queued without one.
			if (file != null && file.isFile()) {
				anexaArquivoEmail(mail, file, contentTypeOfFile, nameOfFile, sessionConfig, transaction);
			}
		
			// The mail is queued within the given transaction rather than sent here.
			sendMailManager.addMailToSendQueue(sessionConfig, mail, null, transaction);

			return;
		} catch (Exception e) {
			// Any failure, including a PortalException from the helpers, is rethrown as a new
			// PortalException that carries only the original message.
			throw new PortalException("Erro no envio do email: " + e.getMessage());
		}
	}
	
	/**
	 * Anexa o arquivo enviado ao e-mail.
	 */
	private void anexaArquivoEmail(ISingleMail mail, File file, String contentTypeOfFile, String nameOfFile, SessionConfig sessionConfig, ITransaction transaction) throws PortalException {
		try {
			// The file content is handed to the attachment as an open stream with the file length
			// narrowed to int; content type and name come straight from the upload.
			IMailAttachment attachment = ManagerFactory.getSendMailManager().createMailAttachment();
			
			FileInputStream fis = new FileInputStream(file);
			attachment.setContent(fis, (int) file.length());	
			
			attachment.setContentType(contentTypeOfFile);
			attachment.setName(nameOfFile);
			
			mail.getBody().getAttachments().add(attachment);
		} catch (Exception e) {
			throw new PortalException(e.getMessage(), e);
		}
	}
	
	/**
	 * Grava os dados da denúncia na base.
	 */
	public void addAvisoSinistro(Denuncia denuncia, ITransaction transaction) throws PortalException {
		try {
			// Gravar os dados na base
			DenunciaDaoJdbc avisoSinistroDao = new DenunciaDaoJdbc();
			// Stores the HTML produced by getDetalhes with an empty first argument, the
			// destination code and the stored file's id, which is empty when no file was stored.
			avisoSinistroDao.addAvisoSinistro("", getDetalhes(denuncia), denuncia.getDestino(), denuncia.getCodArquivo(), transaction);
		} catch (Exception e) {
			throw new PortalException("Erro ao salvar dados: " + e.getLocalizedMessage());
		}	
	}
	
	/**
	 * Carrega os e-mails do banco.
	 * 
	 * @param sessionConfig
	 * @param destino
	 * @param transaction
	 * @throws PortalException
	 */
	public void loadEmailsDestino(SessionConfig sessionConfig, byte destino, ITransaction transaction) throws PortalException {

		try {
			DenunciaDaoJdbc avisoSinistroDao = new DenunciaDaoJdbc();

			// The DAO's list is read by position, 0 for To, 1 for Cc and 2 for Bcc; a list shorter
			// than three makes get throw, which the catch turns into a PortalException.
			List<String> emails = avisoSinistroDao.getEmailsDestino(destino, transaction);
			// 0 para, 1 comCopia, 2 comCopiaOculta
			para = emails.get(0);
			comCopia = emails.get(1);
			comCopiaOculta = emails.get(2);

			return;
		} catch (Exception e) {
			throw new PortalException("Erro ao salvar dados: " + e.getLocalizedMessage());
		}
	}	
}
