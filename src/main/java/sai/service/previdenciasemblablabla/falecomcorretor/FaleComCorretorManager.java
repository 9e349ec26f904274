/*
 * Builds and queues the HTML notification email for a broker-contact request. sendMail looks up
 * the recipient from the service instance's "emailAdministrador" property and renders the body
 * with getEmailBody. getEmailBody builds a table from private helpers: opening tags, a bold title
 * row, one row per non-empty field (each followed by a gray divider row), then closing tags. Flags
 * are turned into "Sim"/"Não" before rendering. The mail is added to the portal send queue inside
 * the caller's transaction.
 */
package sai.service.previdenciasemblablabla.falecomcorretor;

import lumis.doui.processaction.ProcessActionHandler;
import lumis.doui.source.Source;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.sendmail.ISingleMail;
import lumis.util.ITransaction;

public class FaleComCorretorManager extends ProcessActionHandler<Source<?>> {

	/**
	 * Used both as the mail subject and as the bold title row at the top of the body.
	 */
	private static final String EMAIL_SUBJECT = "Seguradora Exemplo - Fale com o corretor";
	
	public void processAction() throws PortalException {
	}

	/**
	 * Rows appear in this fixed order. Any field whose value is null or "" produces no row at all,
	 * so the email lists only what the user filled in.
	 */
	public String getEmailBody(ContatoCorretor contatoCorretor) {
		StringBuilder emailBody = new StringBuilder();
		
		emailBody.append(emailBeginning());
		emailBody.append(getLineOneColumnTitle(EMAIL_SUBJECT));
		emailBody.append(getLine("Nome", contatoCorretor.getNomeContato()));
		emailBody.append(getLine("Sexo", contatoCorretor.getSexo()));
		emailBody.append(getLine("Contato por telefone", getFlagValue(contatoCorretor.getFlgContatoTelefone())));
		emailBody.append(getLine("Contato por email", getFlagValue(contatoCorretor.getFlgContatoEmail())));
		emailBody.append(getLine("Email", contatoCorretor.getEmail()));
		emailBody.append(getLine("Desejo receber o informativo Seguradora Exemplo via Email", getFlagValue(contatoCorretor.getFlgInformativoEmail())));
		emailBody.append(getLine("Telefone residencial", contatoCorretor.getTelResidencial()));
		emailBody.append(getLine("Telefone comercial", contatoCorretor.getTelComercial()));
		emailBody.append(getLine("Celular", contatoCorretor.getCelular()));
		emailBody.append(getLine("Desejo receber o informativo Seguradora Exemplo via SMS", getFlagValue(contatoCorretor.getFlgInformativoSMS())));
		emailBody.append(getLine("CEP", contatoCorretor.getCEP()));
		emailBody.append(getLine("Horário", contatoCorretor.getHorario()));
		emailBody.append(getLine("Tipo Plano", contatoCorretor.getTipoPlano()));
		emailBody.append(getLine("Desejo solicitar ligação do corretor", getFlagValue(contatoCorretor.getFlgContatoCorretor())));
		emailBody.append(getLine("Mensagem", contatoCorretor.getMensagem()));
		emailBody.append(emailEnd());
		
		
		return emailBody.toString();
	}
	
	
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
	 * The title cell spans three columns and is followed by a divider row. A null title renders as
	 * an empty bold cell.
	 */
	private String getLineOneColumnTitle(String texto) {
		StringBuilder line = new StringBuilder();
		
		line.append("<tr><td colspan=\"3\">");
		line.append("<b>");
		line.append(texto == null ? "" : texto);
		line.append("</b>");
		line.append("</td></tr>");
		line.append(insertDivisionLine());

		return line.toString();
	}
	
	
	/**
	 * Returns "" when conteudo is null or empty. Otherwise the label gets a trailing colon (for
	 * example "CEP:"), and only the value, not the label, passes through escapeHtml.
	 */
	private String getLine(String campo, String conteudo) {
		StringBuilder line = new StringBuilder();
		
		if (conteudo != null && !conteudo.equals("")) {
			line.append("<tr><td style=\"width:250;border-bottom:1px solid #999999\">");
			line.append(campo == null ? "" : campo+":");
			line.append("</td>");
			line.append("<td style=\"border-bottom:1px solid #999999\">");
			line.append(conteudo == null ? "" : escapeHtml(conteudo));
			line.append("</td></tr>");
			line.append(insertDivisionLine());
		}
		
		return line.toString();
	}
	
	
	// Escapes user-supplied text before it is placed in the HTML body
	private String escapeHtml(String text) {
		StringBuilder escaped = new StringBuilder();
		// Example: "a<b & c" becomes "a&lt;b &amp; c". Every other character is copied unchanged.
		for (char c : text.toCharArray()) {
			switch (c) {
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
	 * Renders a one-pixel-high gray row spanning three columns, used as a separator after the
	 * title and after each field row.
	 */
	private String insertDivisionLine() {
		StringBuilder line = new StringBuilder();
		line.append("<tr>");
		line.append("  <td height=\"1\" bgcolor=\"#999999\" colspan=\"3\"></td>");
		line.append("  </tr>");
		return line.toString();
	}


	/**
	 * Queues the message instead of sending it at once. Any exception here, including the
	 * missing-recipient case, is rethrown as a PortalException whose message is prefixed with
	 * "Erro no envio do email: ".
	 */
	public void sendMail(SessionConfig sessionConfig, ContatoCorretor contatoCorretor, ITransaction transaction, String serviceInstanceId) throws PortalException {
		try {
			String destinatario = ManagerFactory.getServiceInstanceManager().getCustomProperty(sessionConfig, serviceInstanceId, "emailAdministrador", transaction);
			ISingleMail mail = ManagerFactory.getSendMailManager().createSingleMail();
			
			// The recipient check runs only after the mail object has been created. A null
			// property stops the method before anything is queued.
			if(destinatario == null) throw new PortalException("Não foi definido um email no 'Cadastro de Email'");
			
			mail.setTo(destinatario);
			mail.setFrom("portal@empresa.example");
			mail.setSubject(EMAIL_SUBJECT);
			// The HTML body is sent as ISO-8859-1, the charset that must hold the accented labels
			// such as "Horário".
			mail.setCharset("ISO-8859-1");
			mail.getBody().setHtmlMsg(getEmailBody(contatoCorretor));
			
			ManagerFactory.getSendMailManager().addMailToSendQueue(sessionConfig, mail, null, transaction);
			
		} catch (Exception e) {
			throw new PortalException("Erro no envio do email: " + e.getMessage());
		}
		
	}
	
	/**
	 * Returns null for null input, so getLine drops the row. "N" gives "Não", and any other value
	 * gives "Sim"; "" also gives "Sim", so an empty flag still shows a row.
	 */
	private String getFlagValue(String value) {
		if (value == null) return null;
		
		return (value.equals("N") ? "Não" : "Sim");
	}
	
	
	public void enviarResultado(String destEmail, String resultado, SessionConfig sessionConfig,
			ITransaction transaction, String serviceInstanceId) {	
	}
}
