/*
 * Builds and queues the notification e-mail for a mobile support form. sendMail reads the
 * recipient from the "emailAdministrador" property, sets the visitor's address as the sender and a
 * fixed subject, and fills the body from getEmailBody. The body is a single HTML table:
 * emailBeginning opens it, each field adds a row followed by a grey divider row, attachments
 * become linked thumbnails, and emailEnd closes it, so rows must be appended between those two
 * calls. processAction does nothing; FormularioMobileProcessActionHandler creates this object just
 * to call sendMail.
 */
package sai.service.formularioMobile;

import lumis.doui.processaction.ProcessActionHandler;
import lumis.doui.source.Source;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.sendmail.ISingleMail;
import lumis.util.ITransaction;

public class FormularioMobileManager extends ProcessActionHandler<Source<?>> {
	
	/**
	 * Serves as both the mail subject and the bold title row of the body table.
	 */
	private static final String EMAIL_SUBJECT="SulAmérica - Formulário Mobile";
	
	@Override
	public void processAction() throws PortalException {
	}
	
	public String getEmailBody(FormularioMobile formularioMobile) throws PortalException {
		StringBuilder emailBody = new StringBuilder();
		
		emailBody.append(emailBeginning());
		emailBody.append(getLineOneColumnTitle(EMAIL_SUBJECT));
		emailBody.append(getLine("Nome ", formularioMobile.getNome()));
		emailBody.append(getLine("Telefone", formularioMobile.getTelefone()));
		emailBody.append(getLine("E-mail", formularioMobile.getEmail()));
		emailBody.append(getLine("Modelo do Celular", formularioMobile.getTipoCelular()));
		emailBody.append(getLine("Sistema Operacional", formularioMobile.getTipoSo()));
		emailBody.append(getLine("Tipo de formulario ", formularioMobile.getTipoFormulario()));
		emailBody.append(getLine("Detalhe da solicitação", formularioMobile.getDetalhe()));
		// A non-numeric application code makes the helper throw here; sendMail catches that and
		// rethrows it as a PortalException.
		emailBody.append(getLine("Aplicativo", FormularioMobileHelper.getInstance().convertIdcAppToNomeAplicativo(formularioMobile.getIdcAppSolSuport()) ));
		emailBody.append(getLine("Identificação", formularioMobile.getDscLoginUsuAplicat()));
		emailBody.append(getImageLine("Anexo 1",formularioMobile.getAnexo1SolSuporte()));
		emailBody.append(getImageLine("Anexo 2",formularioMobile.getAnexo2SolSuporte()));
		emailBody.append(getImageLine("Anexo 3",formularioMobile.getAnexo3SolSuporte()));
		emailBody.append(getImageLine("Anexo 4",formularioMobile.getAnexo4SolSuporte()));
		emailBody.append(getImageLine("Anexo 5",formularioMobile.getAnexo5SolSuporte()));
		emailBody.append(emailEnd());
		
		return emailBody.toString();
		
	}
	private String emailBeginning() {
		StringBuilder line = new StringBuilder();

		line.append("<html><body><table border=\"0\" cellspacing=\"0\">");

		return line.toString();
	}
	
	/**
	 * The title cell spans all three columns, and a null title gives an empty bold cell.
	 */
	private String getLineOneColumnTitle(String texto) {
		StringBuilder line = new StringBuilder();
		
		line.append("<tr><td colspan=\"3\"><b>");
		line.append((texto == null ? "" : texto));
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
	 * Only the content is HTML-escaped, and the label gets a colon appended. For example,
	 * ("E-mail", "a<b@x") produces the cells "E-mail:" and "a&lt;b@x".
	 */
	private String getLine(String campo, String conteudo) {
		StringBuilder line = new StringBuilder();
		
		line.append("<tr><td style=\"width:250;border-bottom:1px solid #999999\">");
		line.append((campo == null ? "" : campo + ":"));
		line.append("</td><td style=\"border-bottom:1px solid #999999\">");
		line.append((conteudo == null ? "" : escapeHtml(conteudo)));
		line.append("</td></tr>");
		
		line.append(insertDivisionLine());
		
		return line.toString();
	}
	
	private String getImageLine(String campo, String imgUrl) throws PortalException {
		StringBuilder line = new StringBuilder();

		line.append("<tr><td style=\"width:250;border-bottom:1px solid #999999\">");
		line.append((campo == null ? "" : campo + ":"));
		line.append("</td><td style=\"border-bottom:1px solid #999999\">");
		// The == comparison matches the empty literal returned by getUrlImage, because Java
		// interns string literals, so a missing attachment renders an empty cell. Otherwise the
		// escaped URL serves as both the link target and the image source, displayed at most 500px
		// in each direction.
		line.append(
				(imgUrl == "" ? ""
						: "<a target=\"_blank\" href=\"" + escapeHtml(imgUrl) + "\"" + ">" 
				+ "<img src=\"" + escapeHtml(imgUrl) + "\" "
				+" style=\"max-width: 500px; max-height: 500px;\" />" + "</a>"));
		line.append("</td></tr>");

		line.append(insertDivisionLine());
		return line.toString();
	}
	
	/**
	 * Replaces &, <, >, " and ' with HTML entities; null input returns null.
	 */
	private static String escapeHtml(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (char c : text.toCharArray()) {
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
	
	private String emailEnd() {
		StringBuilder line = new StringBuilder();

		line.append("</table>");
		line.append("</body></html>");

		return line.toString();
	}
	
	public void sendMail(SessionConfig sessionConfig, FormularioMobile formularioMobile, ITransaction transaction, String serviceInstanceId) throws PortalException{
		try{
		String destinatario = ManagerFactory.getServiceInstanceManager().getCustomProperty(sessionConfig, serviceInstanceId, "emailAdministrador", transaction);

		ISingleMail mail = ManagerFactory.getSendMailManager().createSingleMail();
		// This check runs before anything is queued. Its exception is caught below and rethrown
		// with the "Erro no envio do email: " prefix.
		if (destinatario == null) {
			throw new PortalException(
					"Não foi definido um email no 'Cadastro de Email de Solicitação de Reembolso'");
		}
		mail.setTo(destinatario);
		mail.setFrom(formularioMobile.getEmail());
		mail.setSubject(EMAIL_SUBJECT);
		// Sets the mail charset explicitly; the body contains accented Portuguese labels.
		mail.setCharset("ISO-8859-1");
		mail.getBody().setHtmlMsg(getEmailBody(formularioMobile));
		ManagerFactory.getSendMailManager().addMailToSendQueue(sessionConfig, mail, null, transaction);
	}
	catch (Exception e) {
		throw new PortalException("Erro no envio do email: " + e.getMessage());
	}
}
}
