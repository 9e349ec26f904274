/*
 * Handles a partner signup form. It copies eight form parameters into a SejaParceiro and mails
 * them to the instance's configured administrator through SejaParceiroManager. Only after that
 * does it let the inherited table-add logic store the data.
 */
package sai.service.sejaparceiro;

import lumis.doui.table.TableAddDataProcessActionHandler;
import lumis.portal.PortalException;

public class SejaParceiroProcessActionHandler extends TableAddDataProcessActionHandler {

    /**
     * Envia o e-mail do parceiro e realiza a transação básica de adicionar os dados.
     */
    @Override
    public void processAction() throws PortalException
    {
        SejaParceiro sejaParceiro = new SejaParceiro();

        // Each value is read as a String. A null value is later rendered as an empty cell in the
        // mail body.
        sejaParceiro.setNome((String) getParameter("NME_PARCEIRO", String.class));
        sejaParceiro.setEmpresa((String) getParameter("NME_EMPRESA", String.class));
        sejaParceiro.setCidade((String) getParameter("NME_CIDADE_EMPRESA", String.class));
        sejaParceiro.setEstado((String) getParameter("SIG_UF", String.class));
        sejaParceiro.setTelefone((String) getParameter("NUM_TELEFONE_MASK", String.class));
        sejaParceiro.setTelefoneCelular((String) getParameter("NUM_CELULAR_MASK", String.class));
        sejaParceiro.setEmail((String) getParameter("DSC_EMAIL", String.class));
        sejaParceiro.setComentario((String) getParameter("DSC_COMENTARIO_PARCEIRO", String.class));

        // The service instance id selects which configured administrator address receives the
        // mail.
        String serviceInstanceId = douiContext.getRequest().getServiceInstanceConfig().getId();

        SejaParceiroManager manager = new SejaParceiroManager();

        // Mailing runs before super.processAction, so a mail failure throws a PortalException and
        // the inherited add step is never reached.
        manager.sendMail(sessionConfig, sejaParceiro, transaction, serviceInstanceId);

        super.processAction();
        // The default response is added only after both the mail and the inherited add succeed.
        addDefaultResponse();
    }
}
