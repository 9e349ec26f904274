/*
 * Builds and queues the notification mail for a submitted Formulario. sendMail takes the subject
 * from form type and product via getAssunto, resolves the recipient through getDestinatario from
 * custom properties of the service instance, renders the HTML body with getEmailBody and
 * appendLine, and adds the mail to the portal send queue within the caller's transaction. Any
 * failure on that path, including a missing recipient, reaches the caller as one PortalException.
 */
package sai.service.faleconosco;

import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.sendmail.ISingleMail;
import lumis.util.ITransaction;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Classe de manager para envio de email
 */
public class FormularioManager {

	/**
	 * A one-pixel grey row appended after the title and after every field row.
	 */
	private static final String HTML_DIVISION_LINE = "<tr>  <td height=\"1\" bgcolor=\"#999999\" colspan=\"3\"></td>  </tr>";
	/**
	 * Names of service-instance custom properties that hold recipient addresses, read by
	 * getDestinatario.
	 */
	private static final String EMAIL_CLIENTE_VIDA = "emailAdministrador1";
	private static final String EMAIL_CLIENTE_PREVIDENCIA = "emailAdministrador2";
	private static final String EMAIL_SUBJECT = "Seguradora Modelo - Formulário";

	/**
	 * Método para formatar a mensagem a ser enviada por email utilizando uma
	 * tabela Html.
	 * 
	 * @param formulario
	 *            objeto Formulario
	 * @return String contendo o email formatado
	 */
	public String getEmailBody(Formulario formulario) throws PortalException {
		// The form type, client type and product rows call getNome() on their enums without a
		// check, so those three fields must be set.
		StringBuilder emailBody = new StringBuilder();

		// Cabecalho email
		emailBody.append("<html><body><table border=\"0\" cellspacing=\"0\">");

		emailBody.append("<tr>");
		emailBody.append("<td colspan=\"3\">");
		emailBody.append("<b>");
		emailBody.append(EMAIL_SUBJECT);
		emailBody.append("</b>");
		emailBody.append("</td>");
		emailBody.append("</tr>");
		emailBody.append(HTML_DIVISION_LINE);

		appendLine("Tipo formulario", formulario.getTipoFormulario().getNome(), emailBody);
		appendLine("Nome ", formulario.getNome(), emailBody);
		appendLine("Ddd ", formulario.getDdd(), emailBody);
		appendLine("Telefone", formulario.getTelefone(), emailBody);
		appendLine("E-mail", formulario.getEmail(), emailBody);
		appendLine("UF", formulario.getSigUf(), emailBody);
		appendLine("Quem é você", formulario.getQuemEvc().getNome(), emailBody);
		appendLine("Cidade", formulario.getCidade(), emailBody);
		appendLine("Produto", formulario.getProduto().getNome(), emailBody);
		// Optional rows: service type only when set, the remaining text fields only when not
		// blank, so a form with just the mandatory fields yields ten field rows.
		if (formulario.getTipoServico() != null) {
			appendLine("Tipo serviço", formulario.getTipoServico().getNome(), emailBody);
		}
		if (!StringUtils.isBlank(formulario.getCpfCnpj())) {
			appendLine("CPF/CNPJ", formulario.getCpfCnpj(), emailBody);
		}
		appendLine("Mensagem", formulario.getMensagem(), emailBody);
		
		if (!StringUtils.isBlank(formulario.getNomeEmpresa())) {
			appendLine("Nome Empresa", formulario.getNomeEmpresa(), emailBody);
		}
		if (!StringUtils.isBlank(formulario.getPlacaVeiculo())) {
			appendLine("Placa Veiculo", formulario.getPlacaVeiculo(), emailBody);
		}
		if (!StringUtils.isBlank(formulario.getCondominio())) {
			appendLine("Condomínio", formulario.getCondominio(), emailBody);
		}
		if (!StringUtils.isBlank(formulario.getNumSinistro())) {
			appendLine("Número do Sinistro", formulario.getNumSinistro(), emailBody);
		}
		if (!StringUtils.isBlank(formulario.getCartaoIdentificacao())) {
			appendLine("Nº Cartão Identificação", formulario.getCartaoIdentificacao(), emailBody);
		}

		emailBody.append("</table></body></html>");
		return emailBody.toString();
	}

	/**
	 * Writes one two-cell row, "campo:" on the left and the HTML-escaped value on the right, then
	 * the separator. A blank value still emits the row with an empty cell; escaping turns "<b>"
	 * into "&lt;b&gt;" so form input cannot add markup.
	 */
	private void appendLine(String campo, String conteudo, StringBuilder emailBody) {
		emailBody.append("<tr>");

		emailBody.append("<td style=\"width:250;border-bottom:1px solid #999999\">");
		emailBody.append(campo);
		emailBody.append(":</td>");

		emailBody.append("<td style=\"border-bottom:1px solid #999999\">");
		if (!StringUtils.isBlank(conteudo)) {
			emailBody.append((conteudo == null ? "" : StringEscapeUtils.escapeHtml(conteudo)));
		}
		emailBody.append("</td>");

		emailBody.append("</tr>");
		emailBody.append(HTML_DIVISION_LINE);
	}

	/**
	 * Método que coloca o email na fila de envio. Neste método são
	 * definidos o destinatário, o remetente (From), o assunto (Subject), o
	 * conteúdo do email (Corpo do email) e o charset.
	 * 
	 * @param sessionConfig
	 *            configuração da sessão
	 * @param formulario
	 *            objeto formulario a ser enviado
	 * @param transaction
	 *            obtendo a transação
	 * @param serviceInstanceId
	 *            instância de serviço que define o email do destinatário
	 * @throws PortalException
	 *             exceção aplicação portal
	 */
	public void sendMail(SessionConfig sessionConfig, Formulario formulario, ITransaction transaction, String serviceInstanceId) throws PortalException {
		try {
			ISingleMail mail = ManagerFactory.getSendMailManager().createSingleMail();
			// For ELOGIO and VIDA the subject is "Elogio - Vida"; it is repeated in the source
			// component label with the recipient.
			String assunto = getAssunto(formulario);
			String destinatarioFinal = getDestinatario(sessionConfig, formulario, transaction, serviceInstanceId);

			// A null recipient means the form fell outside the routed combinations; the
			// PortalException thrown here is caught below and rewrapped with the "Erro no envio do
			// email: " prefix.
			if (destinatarioFinal != null) {
				mail.setTo(destinatarioFinal);
				mail.setSourceComponent("Fale com a Gente " + assunto + " / " + destinatarioFinal);
				mail.setFrom("portal@seguradora-modelo.example");
				mail.setSubject(assunto);
				mail.setCharset("ISO-8859-1");
				mail.getBody().setHtmlMsg(getEmailBody(formulario));
				ManagerFactory.getSendMailManager().addMailToSendQueue(sessionConfig, mail, null, transaction);
			} else {
				throw new PortalException("Não foi definido um email");
			}
		} catch (Exception e) {
			// Keeps the original exception as the cause, so callers see one PortalException type
			// whatever failed.
			throw new PortalException("Erro no envio do email: " + e.getMessage(), e);
		}
	}

	private String getAssunto(Formulario formulario) {
		return formulario.getTipoFormulario().getNome() + " - " + formulario.getProduto().getNome();
	}

	/**
	 * Routes only when the sender is CLIENTE, NAO_CLIENTE or PRESTADOR and the form is ELOGIO,
	 * SUGESTAO or INFORMACAO; then VIDA and VIAGENS both read emailAdministrador1 and PREVIDENCIA
	 * reads emailAdministrador2. Every other case, such as a CORRETOR sender, a RECLAMACAO form or
	 * an AUTO product, returns null.
	 */
	private String getDestinatario(SessionConfig sessionConfig, Formulario formulario, ITransaction transaction, String serviceInstanceId) throws PortalException {
		if ((formulario.getQuemEvc() == Formulario.TipoCliente.CLIENTE || formulario.getQuemEvc() == Formulario.TipoCliente.NAO_CLIENTE || formulario.getQuemEvc() == Formulario.TipoCliente.PRESTADOR)
				&& (formulario.getTipoFormulario() == Formulario.TipoFormulario.ELOGIO || formulario.getTipoFormulario() == Formulario.TipoFormulario.SUGESTAO || formulario.getTipoFormulario() == Formulario.TipoFormulario.INFORMACAO)) {
			// Switching on a null produto throws NullPointerException, so a routed form must carry
			// a product.
			switch (formulario.getProduto()) {
				case VIDA:
					return ManagerFactory.getServiceInstanceManager().getCustomProperty(sessionConfig, serviceInstanceId, EMAIL_CLIENTE_VIDA, transaction);
				case VIAGENS:
					return ManagerFactory.getServiceInstanceManager().getCustomProperty(sessionConfig, serviceInstanceId, EMAIL_CLIENTE_VIDA, transaction);
				case PREVIDENCIA:
					return ManagerFactory.getServiceInstanceManager().getCustomProperty(sessionConfig, serviceInstanceId, EMAIL_CLIENTE_PREVIDENCIA, transaction);
			}
		}

		return null;
	}
}
