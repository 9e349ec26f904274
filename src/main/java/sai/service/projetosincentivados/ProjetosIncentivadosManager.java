/*
 * Builds an HTML e-mail describing an incentive-project sponsorship request and queues it, with
 * its uploaded files attached, for the address configured on the service instance. sendMail reads
 * the emailAdministrador property, fills the mail through getEmailBody and anexaArquivoEmail, then
 * adds it to the portal send queue in the given transaction. getEmailBody assembles one table from
 * small helpers: opening tags, a bold title row, a label and value row per field each followed by
 * a grey divider row, and closing tags. processAction does nothing.
 */
package sai.service.projetosincentivados;

import java.io.File;
import java.io.FileInputStream;
import java.util.Collection;
import java.util.Iterator;

import lumis.doui.processaction.ProcessActionHandler;
import lumis.doui.source.Source;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.file.FileConfig;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.sendmail.IMailAttachment;
import lumis.portal.sendmail.ISingleMail;
import lumis.util.ITransaction;

public class ProjetosIncentivadosManager extends ProcessActionHandler<Source<?>>
{
	/**
	 * Used both as the mail subject and as the title row of the body.
	 */
	private final static String EMAIL_SUBJECT = "Exemplo Seguros - Patrocínios Incentivados";

	@Override
	public void processAction() throws PortalException
	{
	}

	/**
	 * Field values are HTML-escaped by getLine, while labels and the title go in as they are. Null
	 * values become empty cells.
	 */
	public String getEmailBody(ProjetosIncentivados projetosIncentivados)
	{
		StringBuilder emailBody = new StringBuilder();

		emailBody.append(this.emailBeginning());

		emailBody.append(this.getLineOneColumnTitle(EMAIL_SUBJECT));

		emailBody.append(this.getLine("Nome do Proponente", projetosIncentivados.getNomeProponente()));

		emailBody.append(this.getLine("CPF/CNPJ", projetosIncentivados.getCpfCnpj()));

		emailBody.append(this.getLine("Endereço", projetosIncentivados.getEndereco()));

		emailBody.append(this.getLine("CEP", projetosIncentivados.getCep()));

		emailBody.append(this.getLine("Estado", projetosIncentivados.getEstado()));

		emailBody.append(this.getLine("Cidade", projetosIncentivados.getCidade()));

		emailBody.append(this.getLine("Telefone", projetosIncentivados.getTelefone()));

		emailBody.append(this.getLine("E-mail", projetosIncentivados.getEmail()));

		emailBody.append(this.getLine("Anos de realização", projetosIncentivados.getAnoRealizacao()));

		emailBody.append(this.getLine("Valor do aporte", projetosIncentivados.getValorAporte()));

		emailBody.append(this.getLine("Aprovado na lei de Incentivo", projetosIncentivados.getAprovLeiIncentivo()));

		emailBody.append(this.getLine("Montante disponível para aporte", projetosIncentivados.getValorAporte()));

		// Lei de incentivo
		emailBody.append(this.getLine("Lei Federal de Incentivo ao Esporte", projetosIncentivados.getLeiFederalEsporte()));

		emailBody.append(this.getLine("Lei Municipal de Incentivo à Cultura", projetosIncentivados.getLeiMunicipalCultura()));

		emailBody.append(this.getLine("Lei Federal de Incentivo à Cultura", projetosIncentivados.getLeiFederalCultura()));

		// Reg. ações de incentivo
		emailBody.append(this.getLine("Artigo", projetosIncentivados.getArt18DOU()));

		emailBody.append(this.getLine("Artigo", projetosIncentivados.getArt26DOU()));

		emailBody.append(this.getLine("Descrição do Projeto", projetosIncentivados.getDescProjeto()));



		emailBody.append(this.emailEnd());

		String emailBodyStr = emailBody.toString();

		return emailBodyStr;
	}

	private String emailBeginning()
	{
		StringBuilder line = new StringBuilder();

		line.append("<html><body><table border=\"0\" cellspacing=\"0\">");

		return line.toString();
	}

	private String emailEnd()
	{
		StringBuilder line = new StringBuilder();

		line.append("</table></body></html>");

		return line.toString();
	}

	private String getLineOneColumnTitle(String texto)
	{
		if (texto == null)
		{
			texto = "";
		}

		StringBuilder line = new StringBuilder();
		// colspan 3 spans the whole table, matching the divider rows.
		line.append("<tr><td colspan=\"3\"><b>");
		line.append(texto);
		line.append("</b></td></tr>");
		line.append(this.insertDivisionLine());

		return line.toString();
	}

	private String getLine(String campo, String conteudo)
	{
		// A non-null label gets a colon, e.g. "CEP" becomes "CEP:"; a null label gives an empty
		// cell with no colon.
		if (campo == null)
		{
			campo = "";
		}
		else
		{
			campo += ":";
		}
		if (conteudo == null)
		{
			conteudo = "";
		}

		StringBuilder line = new StringBuilder();
		// The label cell has a fixed width, and both cells get a grey bottom border.
		line.append("<tr><td style=\"width:250;border-bottom:1px solid #999999\">");
		line.append(campo);
		line.append("</td><td style=\"border-bottom:1px solid #999999\">");
		line.append(escapeHtml(conteudo));
		line.append("</td></tr>");
		line.append(this.insertDivisionLine());

		return line.toString();
	}

	// Escapa os caracteres especiais de HTML do texto informado
	private static String escapeHtml(String text)
	{
		if (text == null)
		{
			return null;
		}
		// "&" is replaced first so the entities produced by the later replacements are not escaped
		// again. For example, "<" becomes "&lt;" and not "&amp;lt;".
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
	}

	/**
	 * A one-pixel-high grey row across three columns, appended after each title and field row as a
	 * separator.
	 */
	private String insertDivisionLine()
	{
		StringBuilder line = new StringBuilder();
		line.append("<tr>");
		line.append("  <td height=\"1\" bgcolor=\"#999999\" colspan=\"3\"></td>");
		line.append("  </tr>");

		return line.toString();
	}

	public void sendMail(SessionConfig sessionConfig, ProjetosIncentivados projetosIncentivados, ITransaction transaction, String serviceInstanceId, String filesId)
	throws PortalException
	{
		try
		{
			// The recipient is a custom property of the service instance. If it is null, nothing
			// is queued and a PortalException is thrown, which the catch below wraps again with
			// the "Erro no envio do email" prefix.
			String destinatario = ManagerFactory.getServiceInstanceManager().getCustomProperty(sessionConfig, serviceInstanceId, "emailAdministrador", transaction);

			ISingleMail mail = ManagerFactory.getSendMailManager().createSingleMail();
			if (destinatario != null)
			{
				mail.setTo(destinatario);
				mail.setFrom("portal@mailer.example");
				mail.setSubject(EMAIL_SUBJECT);
				// The message is declared as ISO-8859-1.
				mail.setCharset("ISO-8859-1");
				mail.getBody().setHtmlMsg(this.getEmailBody(projetosIncentivados));

				anexaArquivoEmail(mail, filesId, transaction, sessionConfig);
			}
			else

			{
				throw new PortalException("Não foi definido um email no 'Cadastro de Email de Solicitação de Reembolso'");
			}

			// Queuing uses the caller's transaction.
			ManagerFactory.getSendMailManager().addMailToSendQueue(sessionConfig, mail, null, transaction);
		}
		catch (Exception e1)
		{
			// Any exception, including a missing recipient or an attachment error, becomes a new
			// PortalException that carries only the message, not the cause.
			throw new PortalException("Erro no envio do email: " + e1.getMessage());
		}
	}

	private void anexaArquivoEmail(ISingleMail mail, String filesId, ITransaction transaction, SessionConfig sessionConfig) throws PortalException
	{
		try
		{
			// Cria um Attachment anexando o arquivo
			Collection<FileConfig> files = ManagerFactory.getFileManager().getFileConfigsByFilesId(sessionConfig, filesId, transaction);
			// Each file registered under filesId becomes one attachment with its stored content
			// type and name.
			Iterator<FileConfig> iter = files.iterator();

			while (iter.hasNext())
			{
				FileConfig file = iter.next();
				IMailAttachment attachment = ManagerFactory.getSendMailManager().createMailAttachment();
				File fileSimple = ManagerFactory.getFileManager().getFile(sessionConfig, file, transaction);
				FileInputStream fis = new FileInputStream(fileSimple);
				// The attachment length is the file size cast to int, and the open stream is
				// passed to the attachment.
				attachment.setContent(fis, (int) fileSimple.length());
				attachment.setContentType(file.getContentType());
				attachment.setName(file.getName());
				mail.getBody().getAttachments().add(attachment);
			}
		}
		catch (Exception e)
		{
			// Unlike sendMail, this keeps the original exception as the cause.
			throw new PortalException(e.getMessage(), e);
		}
	}
}
