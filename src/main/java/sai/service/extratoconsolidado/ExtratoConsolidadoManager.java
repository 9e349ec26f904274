package sai.service.extratoconsolidado;

import lumis.doui.processaction.ProcessActionHandler;
import lumis.doui.source.Source;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.sendmail.ISingleMail;
import lumis.util.ITransaction;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Classe de enviar email de Extrato Consolidado
 */
public class ExtratoConsolidadoManager extends ProcessActionHandler<Source<?>>
{
	private static final String EMAIL_SUBJECT = "Seguradora Modelo - Extrato Consolidado";
	private static final String FROM = "portal@seguradora-modelo.example";

	/**
	 * This handler does nothing; the mail is sent through sendMail, called from
	 * ExtratoConsolidadoProcessActionHandler.
	 */
	@Override
	public void processAction() throws PortalException
	{

	}

	/**
	 * Método para formatar a mensagem a ser enviada por email utilizando uma
	 * tabela Html.
	 * 
	 * @param extratoConsolidado
	 *            objeto ExtratoConsolidado
	 * @return String contendo o email formatado
	 */
	public String getEmailBody(ExtratoConsolidado extratoConsolidado)
	{
		// Rows appear in this fixed order. Null values become empty cells, and user values are
		// HTML-escaped by getLine.
		StringBuilder emailBody = new StringBuilder();

		emailBody.append(emailBeginning());
		emailBody.append(getLineOneColumnTitle(EMAIL_SUBJECT));
		emailBody.append(getLine("Nome", extratoConsolidado.getNome()));
		emailBody.append(getLine("Email", extratoConsolidado.getEmail()));
		emailBody.append(getLine("Telefone", extratoConsolidado.getTelefone()));
		emailBody.append(getLine("CPF / CNPJ", extratoConsolidado.getCpfCnpj()));
		emailBody.append(getLine("Número do Título", extratoConsolidado.getNumTitulo()));
		emailBody.append(getLine("Número da Proposta", extratoConsolidado.getNumProposta()));
		emailBody.append(getLine("Comentário", extratoConsolidado.getComentario()));

		emailBody.append(emailEnd());

		return emailBody.toString();
	}

	/**
	 * Método que insere código Html de inicíalização de tabela
	 */
	private String emailBeginning()
	{
		StringBuilder line = new StringBuilder();

		line.append("<html><body><table border=\"0\" cellspacing=\"0\">");

		return line.toString();
	}

	/**
	 * Método que insere código Html de finalização de tabela
	 */
	private String emailEnd()
	{
		StringBuilder line = new StringBuilder();

		line.append("</table></body></html>");

		return line.toString();
	}

	/**
	 * Método que cria código Html de título de uma única coluna
	 * 
	 * @param texto
	 *            conteúdo da coluna
	 * @return String contendo o código Html
	 */
	private String getLineOneColumnTitle(String texto)
	{
		StringBuilder line = new StringBuilder();

		line.append("<tr><td colspan=\"3\"><b>");
		// The title is inserted without escaping, so it must already be valid HTML; only constants
		// are passed here.
		line.append((texto == null ? "" : texto));
		line.append("</b></td></tr>");
		line.append(insertDivisionLine());

		return line.toString();
	}

	/**
	 * Método que adiciona a uma tabela uma linha com o nome do campo e o seu
	 * conteúdo
	 * 
	 * @param campo
	 *            que será enviado o conteúdo junto ao quadro da esquerda
	 * @param conteudo
	 *            enviado pelo usuário
	 * @return String contendo o código Html
	 */
	private String getLine(String campo, String conteudo)
	{
		StringBuilder line = new StringBuilder();

		line.append("<tr><td style=\"width:250;border-bottom:1px solid #999999\">");
		// The label gets a trailing colon only when it is non-null; a null label leaves an empty
		// cell.
		line.append((campo == null ? "" : campo + ":"));
		line.append("</td><td style=\"border-bottom:1px solid #999999\">");
		// The value is HTML-escaped so user input cannot inject markup into the mail; for example
		// "<b>" becomes "&lt;b&gt;".
		line.append((conteudo == null ? "" : StringEscapeUtils.escapeHtml(conteudo)));
		line.append("</td></tr>");
		line.append(insertDivisionLine());

		return line.toString();
	}

	/**
	 * Insere uma linha separadora no corpo do email
	 * 
	 * @return String contendo o código Html
	 */
	private String insertDivisionLine()
	{
		StringBuilder line = new StringBuilder();

		// Separator row spanning three columns, although the data rows have only two cells.
		line.append("<tr>  <td height=\"1\" bgcolor=\"#999999\" colspan=\"3\"></td>  </tr>");

		return line.toString();
	}

	/**
	 * Método que coloca o email na fila de envio. Neste método são
	 * definidos o destinatário, o remetente (From), o assunto (Subject), o
	 * conteúdo do email (Corpo do email) e o charset.
	 * 
	 * @param sessionConfig
	 *            configuração da sessão
	 * @param extratoConsolidado
	 *            objeto extratoConsolidado a ser enviado
	 * @param transaction
	 *            obtendo a transação
	 * @param serviceInstanceId
	 *            instância de serviço que define o email do destinatário
	 * @throws PortalException
	 *             exceção aplicação portal
	 */
	public void sendMail(SessionConfig sessionConfig, ExtratoConsolidado extratoConsolidado, ITransaction transaction, String serviceInstanceId) throws PortalException
	{
		try
		{
			// The recipient comes from the "emailAdministrador" custom property of the given
			// service instance; when it is unset the method throws instead of queuing.
			String destinatario = ManagerFactory.getServiceInstanceManager().getCustomProperty(sessionConfig, serviceInstanceId, "emailAdministrador", transaction);

			ISingleMail mail = ManagerFactory.getSendMailManager().createSingleMail();

			// Everything thrown inside this block, including the missing-recipient exception, is
			// rewrapped below with the "Erro no envio do email: " prefix and only the original
			// message, without its cause.
			if (destinatario != null)
			{
				mail.setTo(destinatario);
				mail.setFrom(FROM);
				mail.setSubject(EMAIL_SUBJECT);
				// The body is declared as ISO-8859-1, so characters outside that set in user input
				// may not survive delivery.
				mail.setCharset("ISO-8859-1");
				// The subject constant is reused as the bold title row, so changing it changes
				// both the subject line and the heading.
				mail.getBody().setHtmlMsg(getEmailBody(extratoConsolidado));
				// The mail joins the caller's transaction, so it is queued only as part of that
				// unit of work.
				ManagerFactory.getSendMailManager().addMailToSendQueue(sessionConfig, mail, null, transaction);
			}
			else
			{
				throw new PortalException("Não foi definido um email para o envio do formulário de Extrato Consolidado.");
			}
		}
		catch (Exception e)
		{
			throw new PortalException("Erro no envio do email: " + e.getMessage());
		}

	}

}
