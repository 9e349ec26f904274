/*
 * Renders a recommendation as an HTML table and queues it as an email to the address configured on
 * the service instance. sendMail reads the emailAdministrador custom property, builds the message
 * and calls getEmailBody. That method concatenates a bold title row and one label/value row per
 * field, each followed by a grey one-pixel divider row. Every field value passes through
 * escapeHtml before insertion, and the shared dd/MM/yy formatter is the only static mutable state.
 */
package saude.service.prestador.recomendesaudeativa;

import java.text.SimpleDateFormat;

import lumis.doui.processaction.ProcessActionHandler;
import lumis.doui.source.Source;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.sendmail.ISingleMail;
import lumis.util.ITransaction;

/**
 * Classe responsável pro preparar a mensagem e enviar por email
 * a notificação pela promoção Recomende a saúde ativa dos médicos parceiros
 */

public class RecomendeSaudeAtivaManager extends ProcessActionHandler<Source<?>> 
{	
	@Override
	public void processAction() throws PortalException
	{
		
	}
	
	/**
	 * Used both as the mail subject and as the table's title row.
	 */
	private static final String EMAIL_SUBJECT = "Seguradora Exemplo - Recomende o programa saúde ativa";
	/**
	 * SimpleDateFormat is not thread safe, and this shared static instance is used by every call
	 * to getEmailBody, so every use of it is synchronized on the instance.
	 */
	private static final SimpleDateFormat dataFormatada = new SimpleDateFormat("dd/MM/yy");

	/**
	 * The field order here fixes the row order in the email; the birth date must be non-null
	 * because getTime() is called on it.
	 */
	public String getEmailBody(RecomendeSaudeAtiva recomendeSaudeAtiva)
	{
		
		StringBuilder emailBody = new StringBuilder();
		emailBody.append(emailBeginning());
		emailBody.append(getLineOneColumnTitle(EMAIL_SUBJECT));
		emailBody.append(getLine("Nome do médico", recomendeSaudeAtiva.getNomeMedico()));
		emailBody.append(getLine("CRM", recomendeSaudeAtiva.getCrM()));
		emailBody.append(getLine("Email do médico", recomendeSaudeAtiva.getEmailMedico()));
		emailBody.append(getLine("Email do paciente", recomendeSaudeAtiva.getEmailPaciente()));
		emailBody.append(getLine("Carteirinha paciente", recomendeSaudeAtiva.getCarteirinhaPaciente()));
		emailBody.append(getLine("Motivo da indicação", recomendeSaudeAtiva.getMotivoIndicacao()));
		emailBody.append(getLine("Programa indicado", recomendeSaudeAtiva.getProgramaIndicado()));
		emailBody.append(getLine("Nome do paciente", recomendeSaudeAtiva.getNomePaciente()));
		emailBody.append(getLine("Sexo do paciente", recomendeSaudeAtiva.getSexoPaciente()));
		String dataNascimento;
		synchronized (dataFormatada)
		{
			// Written as two-digit day, month and year, the same pattern the handler parses.
			dataNascimento = dataFormatada.format(recomendeSaudeAtiva.getDataNascPaciente().getTime());
		}
		emailBody.append(getLine("Data nascimento do paciente", dataNascimento));
		emailBody.append(getLine("Codigo internacional da doença", recomendeSaudeAtiva.getCodInternacionalDoenca()));
		emailBody.append(emailEnd());
		return emailBody.toString();
	}

	
	private String emailEnd() {
		StringBuilder line = new StringBuilder();

		line.append("</table></body></html>");

		return line.toString();
	}

	private String emailBeginning() {
		StringBuilder line = new StringBuilder();
		line.append("<html><body><table border=\"0\" cellspacing=\"0\">");
		return line.toString();
	}

	/**
	 * The title cell spans all three columns; a null title renders an empty bold cell.
	 */
	private String getLineOneColumnTitle(String texto) {
		StringBuilder line = new StringBuilder();
		line.append("<tr><td colspan=\"3\"><b>");
		line.append(texto == null ? "" : texto);
		line.append("</b></td></tr>");
		line.append(insertDivisionLine());
		return line.toString();
	}

	private String insertDivisionLine() {
		StringBuilder line = new StringBuilder();
		line.append("<tr>  <td height=\"1\" bgcolor=\"#999999\" colspan=\"3\"></td>  </tr>");
		return line.toString();
	}

	/**
	 * Builds one data row: a label cell with a colon appended, a value cell with escaped content,
	 * then a divider. A null label gives an empty cell with no colon, and null content gives an
	 * empty cell. Example: getLine("CRM", "12<3") yields label "CRM:" and value "12&lt;3".
	 */
	private String getLine(String campo, String conteudo) {
		StringBuilder line = new StringBuilder();
		line.append("<tr><td style=\"width:250;border-bottom:1px solid #999999\">");
		line.append(campo == null ? "" : campo + ":");
		line.append("</td><td style=\"border-bottom:1px solid #999999\">");
		line.append(conteudo == null ? "" : escapeHtml(conteudo));
		line.append("</td></tr>");
		line.append(insertDivisionLine());
		return line.toString();
	}

	// Evita que o conteúdo informado pelo usuário seja interpretado como HTML
	private String escapeHtml(String texto) {
		// The ampersand is replaced first; replacing it later would turn the entities produced for
		// <, > and quotes into &amp;lt; and similar.
		return texto.replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;").replace("\"", "&quot;");
	}

	
	/**
	 * Método que envia a mensagem
	 * @param sessionConfig
	 * @param recomendeSaudeAtiva
	 * @param transaction
	 * @param serviceInstanceId
	 * @throws PortalException
	 */
	public void sendMail(SessionConfig sessionConfig, RecomendeSaudeAtiva recomendeSaudeAtiva, ITransaction transaction, String serviceInstanceId) throws PortalException 
	{
		try 
		{
			String destinatario;
			
		    // The recipient comes from the service instance's emailAdministrador property, read
		    // within the caller's transaction.
		    destinatario = ManagerFactory.getServiceInstanceManager()
		    		.getCustomProperty(sessionConfig, serviceInstanceId, "emailAdministrador", transaction);
			
			ISingleMail mail = ManagerFactory.getSendMailManager().createSingleMail();
			
			if (destinatario == null) 
			{
				// This exception is caught below and rethrown with the email-error prefix, so
				// callers see both messages joined.
				throw new PortalException("Não foi definido um email");
			} 
			else 
			{
				mail.setTo(destinatario);
			}

			mail.setFrom("portal@empresa.example");
			mail.setSubject(EMAIL_SUBJECT);
			mail.setCharset("ISO-8859-1");
			mail.getBody().setHtmlMsg(
			this.getEmailBody(recomendeSaudeAtiva));
			
			// Only queues the mail within the given transaction; the body was declared ISO-8859-1
			// above.
			ManagerFactory.getSendMailManager().addMailToSendQueue(sessionConfig, mail, null, transaction);
		} 
		catch (Exception e) 
		{
			// Any failure, checked or runtime, is rewrapped as a PortalException that keeps only
			// the original message text.
			throw new PortalException("Erro no envio do email: "
					+ e.getMessage());
		}
	}
	
	
}
