package sai.service.compliance;

import java.io.FileInputStream;
import java.util.Map;

import lumis.doui.table.TableAddDataProcessActionHandler;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.sendmail.IMailAttachment;
import lumis.portal.sendmail.ISingleMail;
import lumis.util.ITransaction;
import lumis.util.log.ILogger;
import lumis.util.log.LoggerFactory;

/**
 * Builds and queues the compliance report e-mail as an HTML table of question/answer rows,
 * attaching the uploaded file when present.
 */
public class ComplianceDenunciaManager extends TableAddDataProcessActionHandler {
	
	private static final String EMAIL_SUBJECT = "Empresa Exemplo - Canal de Denúncias Compliance";// Assunto do email

	private static final ILogger LOGGER = LoggerFactory.getServiceLogger("sai.service.denuncia");
	
	
	/**
	 * Envia o corpo do e-mail inteiro
	 * 
	 * @param sessionConfig
	 * @param denuncia
	 * @param perguntasRespostasMap
	 * @param transaction
	 * @param serviceInstanceId
	 * @throws PortalException
	 */
	public void sendMail(SessionConfig sessionConfig, 
			Denuncia denuncia,
			Map<String, String> perguntasRespostasMap, ITransaction transaction, String serviceInstanceId) throws PortalException {
		
		String destinatario = null;
		try {
			// The recipient comes from the service instance custom property "emailAdministrador";
			// a missing property aborts sending.
			destinatario = ManagerFactory.getServiceInstanceManager().getCustomProperty(sessionConfig, serviceInstanceId, "emailAdministrador", transaction);
			
			ISingleMail mail = ManagerFactory.getSendMailManager().createSingleMail();

			// Checked after the mail object is created, so an unset address still fails before
			// anything is queued.
			if(destinatario == null) throw new PortalException("Não foi definido um email");
			
			mail.setTo(destinatario);
			mail.setFrom("portal@empresa.example");
			mail.setSubject(EMAIL_SUBJECT);
			// The body is declared ISO-8859-1, so characters outside that set may not survive.
			mail.setCharset("ISO-8859-1");
			mail.getBody().setHtmlMsg(getEmailBody(denuncia, mail, perguntasRespostasMap));

			ManagerFactory.getSendMailManager().addMailToSendQueue(sessionConfig, mail, null, transaction);
		} catch (Exception e) {
			throw new PortalException("Erro no envio do email: ", e);
		}
	}


	/**
	 * Besides returning the HTML, this adds the attachment to the mail as a side effect, so it
	 * must run before the mail is queued.
	 */
	private String getEmailBody(Denuncia denuncia,
			ISingleMail mail, Map<String, String> perguntasRespostasMap) {
		StringBuilder emailBody = new StringBuilder();
		
		emailBody.append(emailBeginning()); //Início do corpo do e-mail		
		emailBody.append(getLineOneColumnTitle(EMAIL_SUBJECT)); //Título do corpo do e-mail		

		// Rows follow the map's iteration order; a LinkedHashMap keeps the form order.
		for (Map.Entry<String, String> entry : perguntasRespostasMap.entrySet()) { //Corpo do e-mail
			emailBody.append(getLine(entry.getKey(), entry.getValue()));
		}
		
		// The attachment is added only when the path names an existing regular file.
		if(denuncia.getArquivo() != null 
				&& denuncia.getArquivo().getFile() != null 
				&& denuncia.getArquivo().getFile().isFile()) { //Anexo
			
			try {
				anexaArquivoEmail(mail, denuncia.getArquivo());
			} catch (PortalException e) {
				LOGGER.error(e);
			}
		}
		
		emailBody.append(emailEnd()); //Final do corpo do e-mail
		return emailBody.toString();
	}
	
	/**
	 * Anexa um arquivo no email indicado
	 * 
	 * @param mail
	 * @param arquivo
	 * @return
	 * @throws PortalException
	 */
	private boolean anexaArquivoEmail(ISingleMail mail, Arquivo arquivo) throws PortalException {

		try {
			IMailAttachment attachment = ManagerFactory.getSendMailManager().createMailAttachment();
			// The stream is handed to the attachment and not closed here.
			FileInputStream fis = new FileInputStream(arquivo.getFile());

			// Carrega o stream
			attachment.setContent(fis, (int) arquivo.getFile().length());
			attachment.setContentType(arquivo.getContentTypeOfFile());
			attachment.setName(arquivo.getNameOfFile());

			// Anexa o email
			mail.getBody().getAttachments().add(attachment);
			return true;
		} catch (Exception e) {
			throw new PortalException(e.getMessage(), e);
		}
	}
	
	
	/**
	 * Final do corpo do email
	 * @return
	 */
	private String emailEnd() {
		StringBuilder line = new StringBuilder();

		line.append("</table></body></html>");

		return line.toString();
	}

	/**
	 * Início do corpo do email
	 * @return
	 */
	private String emailBeginning() {
		StringBuilder line = new StringBuilder();

		line.append("<html><body><table border=\"0\" cellspacing=\"0\">");

		return line.toString();
	}
	

	/**
	 * Método para criar linha com uma só coluna com o título do campo (Negrito)
	 * 
	 * @param titulo
	 * @return
	 */
	private String getLineOneColumnTitle(String titulo) {
		StringBuilder line = new StringBuilder();

		line.append("<tr><td colspan=\"3\"><b>");
		line.append(titulo == null ? "" : titulo);
		line.append("</b></td></tr>");
		line.append(insertDivisionLine());
		return line.toString();
	}

	/**
	 * Insere uma linha divisória
	 * 
	 * @return
	 */
	private String insertDivisionLine() {
		StringBuilder line = new StringBuilder();

		line.append("<tr>");
		line.append("  <td height=\"1\" bgcolor=\"#999999\" colspan=\"3\"></td>");
		line.append("  </tr>");

		return line.toString();
	}

	/**
	 * Método para criar linha com título do campo e o conteúdo
	 * 
	 * @param campo
	 * @param conteudo
	 * @return
	 */
	private String getLine(String campo, String conteudo) {
		StringBuilder line = new StringBuilder();

		// The field label is written without escaping, while the value below is escaped; labels
		// come from localized strings.
		line.append("<tr><td style=\"width:250;border-bottom:1px solid #999999\">");
		line.append(campo == null ? "" : campo + ":");
		line.append("</td><td style=\"border-bottom:1px solid #999999\">");
		line.append(conteudo == null ? "" : escapeHtml(conteudo));
		line.append("</td></tr>");
		line.append(insertDivisionLine());

		return line.toString();
	}

	/**
	 * Converte os caracteres especiais de HTML do texto informado em entidades
	 * 
	 * @param texto
	 * @return
	 */
	private String escapeHtml(String texto) {
		// Escapes the five HTML-sensitive characters, so "a<b" becomes "a&lt;b". Input must not be
		// null.
		StringBuilder sb = new StringBuilder(texto.length());
		for (int i = 0; i < texto.length(); i++) {
			char c = texto.charAt(i);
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

}
