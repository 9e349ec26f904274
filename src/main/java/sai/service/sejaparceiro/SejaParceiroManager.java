/*
 * Builds an HTML table e-mail from a SejaParceiro form submission and queues it to the
 * administrator address configured on the service instance. sendMail reads the custom property
 * emailAdministrador and builds the body through getEmailBody. getEmailBody joins a title row, one
 * two-cell row per field and the closing tags, and each row carries its own grey one-pixel divider
 * row. sendMail then hands the mail to the portal send queue under the caller's transaction.
 * processAction is empty, so the mail flow runs only when sendMail is called directly.
 */
package sai.service.sejaparceiro;

import lumis.doui.processaction.ProcessActionHandler;
import lumis.doui.source.Source;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.sendmail.ISingleMail;
import lumis.util.ITransaction;

public class SejaParceiroManager extends ProcessActionHandler<Source<?>> {

    /**
     * Used both as the mail subject and as the bold title row of the body.
     */
    private static final String EMAIL_SUBJECT = "Acme Seguros - Seja Um Parceiro";

    /**
     * Does nothing when run as an action; all the work happens in sendMail and getEmailBody.
     */
    public void processAction() throws PortalException
    {
    }

    /**
     * Retorna o Corpo do E-mail
     *
     * @param SejaParceiro
     * @return String
     */
    public String getEmailBody(SejaParceiro sejaParceiro) {
        // Pieces are appended in table order: opening html and table tags, a bold title row, eight
        // label and value rows, then the closing tags. Every row builder appends its own divider
        // row, so no separate divider calls are needed here.
        StringBuilder emailBody = new StringBuilder();
        emailBody.append(emailBeginning());
        emailBody.append(getLineOneColumnTitle(EMAIL_SUBJECT));
        emailBody.append(getLine("Nome ", sejaParceiro.getNome()));
        emailBody.append(getLine("Empresa ", sejaParceiro.getEmpresa()));
        emailBody.append(getLine("Cidade ", sejaParceiro.getCidade()));
        emailBody.append(getLine("Estado ", sejaParceiro.getEstado()));
        emailBody.append(getLine("Telefone ", sejaParceiro.getTelefone()));
        emailBody.append(getLine("Telefone Celular ", sejaParceiro.getTelefoneCelular()));
        emailBody.append(getLine("E-mail ", sejaParceiro.getEmail()));
        emailBody.append(getLine("Comentário ", sejaParceiro.getComentario()));
        emailBody.append(emailEnd());
        return emailBody.toString();
    }

    /**
     * Retorna um Início de E-mail.
     *
     * @return String
     */
    private String emailBeginning()
    {
        StringBuilder line = new StringBuilder();
        line.append("<html><body>");
        line.append("<table border=\"0\" cellspacing=\"0\">");
        return line.toString();
    }

    /**
     * Retorna um fim de E-mail.
     *
     * @return String
     */
    private String emailEnd()
    {
        StringBuilder line = new StringBuilder();
        line.append("</table>");
        line.append("</body></html>");
        return line.toString();
    }

    /**
     * Retorna um Título do E-mail.
     *
     * @param String
     * @return String
     */
    private String getLineOneColumnTitle(String texto)
    {
        StringBuilder line = new StringBuilder();
        line.append("<tr>");
        line.append("<td colspan=\"3\"><b>");
        // A null title gives an empty cell. colspan 3 lets the title and the dividers span the
        // whole table, although data rows use only two cells.
        line.append(texto == null ? "" : texto);
        line.append("</b></td>");
        line.append("</tr>");
        line.append(insertDivisionLine());
        return line.toString();
    }

    /**
     * Retorna uma linha do E-mail.
     *
     * @param String
     * @param String
     * @return String
     */
    private String getLine(String campo, String conteudo)
    {
        StringBuilder line = new StringBuilder();
        line.append("<tr>");
        line.append("<td style=\"width:250;border-bottom:1px solid #999999\">");
        // The colon is added here, so labels are passed without it; for example "Nome " renders as
        // "Nome :". A null label gives an empty cell.
        line.append(campo == null ? "" : campo + ":");
        line.append("</td>");
        line.append("<td style=\"border-bottom:1px solid #999999\">");
        // Form values are entity-escaped before they go into the HTML body. A null value gives an
        // empty cell, which also keeps escapeHtml from ever receiving null.
        line.append(conteudo == null ? "" : escapeHtml(conteudo));
        line.append("</td>");
        line.append("</tr>");
        line.append(insertDivisionLine());
        return line.toString();
    }

    /**
     * Replaces the five HTML-significant characters with entities, e.g. a<b&"c" becomes
     * a&lt;b&amp;&quot;c&quot;. The argument must not be null.
     */
    private static String escapeHtml(String value)
    {
        // Capacity starts at the input length, and each escaped character grows the builder as
        // needed.
        StringBuilder sb = new StringBuilder(value.length());
        for (char c : value.toCharArray())
        {
            switch (c)
            {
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

    /**
     * Returns a one-pixel-high row with a grey background spanning three columns; it is the
     * separator placed after the title and after each field row.
     */
    private String insertDivisionLine()
    {
        StringBuilder line = new StringBuilder();
        line.append("<tr>");
        line.append("  <td height=\"1\" bgcolor=\"#999999\" colspan=\"3\"></td>");
        line.append("  </tr>");
        return line.toString();
    }

    /**
     * Envia um email.
     *
     * @param SessionConfig
     * @param SejaParceiro
     * @param ITransaction
     * @param String
     * @throws PortalException
     */
    public void sendMail(SessionConfig sessionConfig, SejaParceiro sejaParceiro, ITransaction transaction, String serviceInstanceId) throws PortalException
    {
        try
        {
            // The recipient comes from a custom property of the service instance, so each portal
            // instance can route mail to its own address.
            String destinatario = ManagerFactory.getServiceInstanceManager().getCustomProperty(sessionConfig, serviceInstanceId, "emailAdministrador", transaction);
            ISingleMail mail = ManagerFactory.getSendMailManager().createSingleMail();

            // A null address stops the method before any mail field is set. This exception is
            // caught below and rethrown with "Erro no envio do email: " placed before its message.
            if(destinatario == null)
                throw new PortalException("Não foi definido um email no 'Cadastro de Email de Seja um Parceiro'");

            mail.setTo(destinatario);
            mail.setFrom("portal@mail.example");
            mail.setSubject(EMAIL_SUBJECT);
            mail.setCharset("ISO-8859-1");
            mail.getBody().setHtmlMsg(getEmailBody(sejaParceiro));

            // The mail is queued, not sent here, and the caller's transaction is passed along with
            // it.
            ManagerFactory.getSendMailManager().addMailToSendQueue(sessionConfig, mail, null, transaction);
        }
        catch (Exception e)
        {
            // Every failure, including the missing-address exception, becomes a new
            // PortalException that keeps only the original message text.
            throw new PortalException("Erro no envio do email: " + e.getMessage());
        }
    }
}
