/*
 * Handles a submitted registration update form by copying thirteen request parameters into an
 * AtualizacaoCadastral, having AtualizacaoCadastralManager queue an HTML email with them, and then
 * letting the inherited table handler store the data and add the default response. The email step
 * runs first, so a PortalException from sendMail ends the method before anything is stored.
 */
package sai.service.atualizacaocadastral;

import java.util.Date;

import lumis.doui.table.TableAddDataProcessActionHandler;
import lumis.portal.PortalException;

/**
 * 
 * Classe ProcessActionProcessor da tabela de Atualização Cadastral
 * Envia o email de alteração cadastral e depois grava os dados pelo
 * processamento padrão da classe "TableAddDataProcessActionHandler"
 * 
 */
public class AtualizacaoCadastralProcessActionHandler extends TableAddDataProcessActionHandler 
{
	/**
	 * Método abstrato do tipo ProcessActionHandler
	 */
	@Override
	public void processAction() throws PortalException 
	{
		AtualizacaoCadastral atualizacaoCadastral = new AtualizacaoCadastral();
		
		atualizacaoCadastral.setBairro		(this.<String>getParameter("NME_BAIRRO_ALT", String.class));
		atualizacaoCadastral.setCep			(this.<String>getParameter("NUM_CEP_ALT_MASK", String.class));
		atualizacaoCadastral.setCidade		(this.<String>getParameter("NME_CIDADE_ALT", String.class));
		atualizacaoCadastral.setCpf			(this.<String>getParameter("NUM_CPF_ALT_MASK", String.class));
		// The birth date is read as a Date; the manager formats it with DateFormat while building
		// the body, so a null here fails inside sendMail and comes back as a PortalException.
		atualizacaoCadastral.setDataNascimento(this.<Date> getParameter("DAT_NASC_ALT", Date.class));
		atualizacaoCadastral.setEmail		(this.<String> getParameter("DSC_EMAIL_SEGURADO", String.class));
		atualizacaoCadastral.setEndereco	(this.<String>getParameter("DSC_ENDERECO_ALT", String.class));
		atualizacaoCadastral.setEstado		(this.<String>getParameter("SIG_UF_ALT", String.class));
		atualizacaoCadastral.setNome		(this.<String>getParameter("NME_SEGURADO", String.class));
		atualizacaoCadastral.setNomeNovo	(this.<String>getParameter("NME_SEGURADO_ALT", String.class));
		atualizacaoCadastral.setReferencia	(this.<String>getParameter("DSC_REFERENCIA_ALT", String.class));
		atualizacaoCadastral.setTelefone	(this.<String>getParameter("NUM_TELEFONE_ALT_MASK", String.class));
		atualizacaoCadastral.setTituloProposta(this.<String>getParameter("NUMTITULOPROPOSTA", String.class));
		
		// This id selects the service instance whose "emailAdministrador" custom property the
		// manager reads as the recipient.
		String serviceInstanceId = this.douiContext.getRequest().getServiceInstanceConfig().getId();
		AtualizacaoCadastralManager manager = new AtualizacaoCadastralManager();
		manager.sendMail(this.sessionConfig, atualizacaoCadastral, this.transaction, serviceInstanceId);
		
		// Runs only after sendMail has returned without throwing; it stores the form data through
		// the inherited TableAddDataProcessActionHandler processing.
		super.processAction();
		this.addDefaultResponse();
	}

}
