package sai.service.atualizacaocadastral;

import java.text.DateFormat;

import lumis.doui.processaction.ProcessActionHandler;
import lumis.doui.source.Source;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.sendmail.ISingleMail;
import lumis.util.ITransaction;

/**
 * 
 * Classe Manager do formulário de atualização cadastral
 * 
 */
public class AtualizacaoCadastralManager extends ProcessActionHandler<Source<?>>
{
	/**
	 * The same text is both the mail subject and the bold title row of the body, so changing it
	 * changes both.
	 */
	private static final String EMAIL_SUBJECT = "Seguradora - Alteração Cadastral";
	private static final String FROM = "portal@seguradora.example";
	
	/**
	 * Método abstrato do tipo ProcessActionHandler
	 */
	public void processAction() throws PortalException
	{
		// Método não utilizado
	}
	
	/**
	 * Monta o corpo do email de alteração cadastral
	 * 
	 * @param atualizacaoCadastral
	 * @return Email pronto para ser disparado
	 */
	public String getEmailBody(AtualizacaoCadastral atualizacaoCadastral) 
	{
		StringBuilder emailBody = new StringBuilder();
		
		// Order matters: the opening tags come first and emailEnd last, so every row lands inside
		// the one table opened here.
		emailBody.append(this.emailBeginning());
		emailBody.append(this.getLineOneColumnTitle(EMAIL_SUBJECT));
		emailBody.append(this.getLine("Nome", atualizacaoCadastral.getNome()));
		emailBody.append(this.getLine("E-mail", atualizacaoCadastral.getEmail()));
		emailBody.append(this.getLine("Número do Título ou Proposta", atualizacaoCadastral.getTituloProposta()));
		// The label repeats "Nome" from the row above, so the mail shows two rows labelled "Nome":
		// the current name first, then the new one.
		emailBody.append(this.getLine("Nome", atualizacaoCadastral.getNomeNovo()));
		emailBody.append(this.getLine("Endereço", atualizacaoCadastral.getEndereco()));
		emailBody.append(this.getLine("Bairro", atualizacaoCadastral.getBairro()));
		emailBody.append(this.getLine("Ponto de Referência", atualizacaoCadastral.getReferencia()));
		emailBody.append(this.getLine("Estado", atualizacaoCadastral.getEstado()));
		emailBody.append(this.getLine("Cidade", atualizacaoCadastral.getCidade()));
		emailBody.append(this.getLine("CEP", atualizacaoCadastral.getCep()));
		emailBody.append(this.getLine("Telefone", atualizacaoCadastral.getTelefone()));
		emailBody.append(this.getLine("CPF", atualizacaoCadastral.getCpf()));
		// Formatted with the JVM default locale and date style. A null birth date throws here and
		// aborts the whole mail.
		emailBody.append(this.getLine("Data de Nascimento", DateFormat.getDateInstance().format(atualizacaoCadastral.getDataNascimento())));
		emailBody.append(this.emailEnd());
		
		return emailBody.toString();
	}

	/**
	 * Gera o início do email
	 * @return Início do email
	 */
	private String emailBeginning()
	{
		StringBuilder line = new StringBuilder();
		
		line.append("<html>");
		line.append("<body>");
		line.append("<table border=\"0\" cellspacing=\"0\">");
		
		return line.toString();
	}
	
	/**
	 * Gera o rodapé do email
	 * @return Rodapé do email
	 */
	private String emailEnd()
	{
		StringBuilder line = new StringBuilder();
		
		line.append("</table>");									
		line.append("</body>");
		line.append("</html>"); 

		return line.toString();		
	}

	/**
	 * Gera a linha de um título do email
	 * @param texto
	 * @return Título do email
	 */
	private String getLineOneColumnTitle(String texto)
	{
		StringBuilder line = new StringBuilder();
		
		line.append("<tr>");
		// The colspan of 3 matches the division rows, though data rows use only two cells.
		line.append("<td colspan=\"3\">");
		line.append("<b>");
		line.append(null == texto ? "" : texto);
		line.append("</b>");
		line.append("</td>");
		line.append("</tr>");
		line.append(this.insertDivisionLine());
		
		return line.toString();
	}	
	
	/**
	 * Gera uma linha com o campo e seu conteúdo
	 * @param campo
	 * @param conteudo
	 * @return Linha com seu campo e seu conteúdo
	 */
	private String getLine(String campo, String conteudo)
	{
		StringBuilder line = new StringBuilder();
		
		line.append("<tr>");
		line.append("<td style=\"width:250;border-bottom:1px solid #999999\">");
		// The colon is added only when a label is given; a null label leaves the cell empty.
		line.append(null == campo ? "" : campo + ":");
		line.append("</td>");
		line.append("<td style=\"border-bottom:1px solid #999999\">"); 
		// Only the user-supplied value is escaped, not the label; a null value gives an empty cell
		// rather than the text "null".
		line.append(null == conteudo ? "" : this.escapeHtml(conteudo));
		line.append("</td>");
		line.append("</tr>");
		line.append(this.insertDivisionLine());
		
		return line.toString();
	}
	
	/**
	 * Converte os caracteres especiais de HTML do texto em entidades
	 * @param texto
	 * @return Texto para exibição no corpo HTML
	 */
	private String escapeHtml(String texto)
	{
		// Expects a non-null string; getLine checks for null before calling. The capacity is only
		// a starting size, since each entity is longer than its character. For example, "a&b" (3
		// chars) becomes "a&amp;b" (7 chars).
		StringBuilder escaped = new StringBuilder(texto.length());
		for (int i = 0; i < texto.length(); i++)
		{
			char c = texto.charAt(i);
			switch (c)
			{
				// The ampersand is replaced like any other character. Each character is read once,
				// so entities produced for earlier characters are not escaped a second time.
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
	 * Gera uma linha de divisão do email
	 * @return Linha de divisão
	 */
	private String insertDivisionLine()
	{
		StringBuilder line = new StringBuilder();
		line.append("<tr>");
		// The division row is a one-pixel grey cell across all three columns, drawn after every
		// title and data row.
		line.append("  <td height=\"1\" bgcolor=\"#999999\" colspan=\"3\"></td>");
		line.append("  </tr>");
		return line.toString();
	}	
	
	/**
	 * Envia o email de alteração cadastral para o endereço configurado na instância do serviço
	 * @param sessionConfig
	 * @param atualizacaoCadastral
	 * @param transaction
	 * @param serviceInstanceId
	 * @throws PortalException
	 */
	public void sendMail(SessionConfig sessionConfig, AtualizacaoCadastral atualizacaoCadastral,ITransaction transaction, String serviceInstanceId) throws PortalException 
	{
		try 
		{
		    // The recipient comes from the custom property "emailAdministrador" of the service
		    // instance, not from the form.
		    String destinatario = ManagerFactory.getServiceInstanceManager().getCustomProperty(sessionConfig, serviceInstanceId, "emailAdministrador", transaction);
			ISingleMail mail = ManagerFactory.getSendMailManager().createSingleMail();

			// Only null is rejected; an empty property value reaches setTo as it is.
			if (destinatario == null)
			{
				// The message text mentions another form, although this method sends the
				// registration update mail.
				throw new PortalException("Não foi definido um email para o envio do formulário de Extrato Consolidado.");
			}
			
			mail.setTo(destinatario);
			mail.setFrom(FROM);
			mail.setSubject(EMAIL_SUBJECT);
			// The charset has to cover the accented Portuguese labels and the user's text.
			mail.setCharset("ISO-8859-1");
			mail.getBody().setHtmlMsg(this.getEmailBody(atualizacaoCadastral));
			// The mail is only queued within the given transaction, not sent immediately.
			ManagerFactory.getSendMailManager().addMailToSendQueue(sessionConfig, mail, null, transaction);
		} 
		catch (Exception e) 
		{
			// Every failure, including the PortalException thrown above, is rewrapped with only
			// its message, so the original exception type and stack trace are lost.
			throw new PortalException("Erro no envio do email: " + e.getMessage());
		}
	}
}
