/*
 * Handles a broker registration form post in a Lumis DOUI process action: the length of the
 * cpf-cnpj request parameter picks the individual path (14 characters) or the company path (18
 * characters), and any other value sends back an alert script. Each path copies request parameters
 * into a private holder object, builds an HTML summary whose user text passes through escapeHtml,
 * and collects the uploaded file parameters that are not null. sendEmailCorporativo then queues
 * one message with that summary and the files as attachments to the addresses in the service
 * instance's NME_EMAIL property. sendEmailConfirmacaoCadastro queues a fixed acknowledgement to
 * the applicant's own e-mail. Both messages go through the send-mail manager's queue with the
 * handler's sessionConfig and transaction, and the browser gets its feedback as JavaScript in the
 * doui_runJavascript response parameter.
 */
package nac.service.cadastrocorretor;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;

import lumis.doui.processaction.ProcessActionHandler;
import lumis.doui.source.Source;
import lumis.doui.source.field.type.FileDataType;
import lumis.portal.PortalException;
import lumis.portal.manager.ManagerException;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.sendmail.IMailAttachment;
import lumis.portal.sendmail.IMailBody;
import lumis.portal.sendmail.IMailDestination;
import lumis.portal.sendmail.IMultipleMail;

/**
 * Keeps no fields of its own; each post is read through douiContext and getParameter from
 * ProcessActionHandler, and every object built from the request lives only for one processAction
 * call.
 */
public class EnviaEmailProcessActionHandler extends ProcessActionHandler<Source<?>> {
	/**
	 * Entry point for the form post. The dispatch checks only the string length: a masked CPF such
	 * as 123.456.789-09 has 14 characters and a masked CNPJ such as 12.345.678/0001-90 has 18. An
	 * unmasked 11-digit CPF, a null parameter or any other length falls to the alert branch.
	 */
	@Override
	public void processAction() throws PortalException {
		// Only FileNotFoundException is caught here; the other exceptions the two paths declare
		// propagate out of processAction.
		try{
			String cpfCnpj = douiContext.getRequest().getParameter("cpf-cnpj");
			if (cpfCnpj != null && cpfCnpj.length() == 14) {		
				processActionPessoaFisica();
			} else if (cpfCnpj != null && cpfCnpj.length() == 18) {
				processActionPessoaJuridica();			
			} else {
				// Returns early without addDefaultResponse, so only this alert script goes back;
				// nothing is read from the form and no mail is queued.
				String script = "screenCtrl.alerte('Preencha os campos obrigatórios!');";
				this.addResponseParameter("doui_runJavascript", script);
				return;
			}
			// Reached whenever the chosen path returns without throwing; the text does not depend
			// on whether that path's validation guard let the e-mails through. Wrapping the call
			// in document.ready delays the alert until the page's DOM is ready.
			String script = "$(document).ready(function(){screenCtrl.alerte('Solicitação de cadastro enviada com sucesso! <br/> " +
					"Em breve você receberá um e-mail com a confirmação da solicitação.');});";
			this.addResponseParameter("doui_runJavascript", script);
			addDefaultResponse();
		}
		catch (FileNotFoundException e){
			// This exception comes from opening an attachment in setMailAttachments. It is only
			// printed, and because it skips the lines above, neither the success script nor the
			// default response is added, and neither the corporate mail nor the confirmation is
			// queued.
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Sends both messages for an individual applicant. The corporate mail is queued before the
	 * confirmation, so a file that fails to open ends the request before any confirmation is
	 * queued for the applicant. The && short-circuits, so the attachment check runs only when the
	 * field check passes.
	 */
	private void processActionPessoaFisica() throws ManagerException, PortalException, FileNotFoundException{
		PessoaFisica pf = new PessoaFisica();
		pf = getPessoaFisica();
				
		if (validateFieldsPessoaFisica(pf) && validateAttachmentsPessoaFisica(pf)){
			String htmlBody = montaCorpoEmailPessoaFisica(pf);
			ArrayList<FileDataType.Data> attachments =  getAttachmentsPessoaFisica(pf);
			sendEmailCorporativo(htmlBody, attachments, pf.getNome());
			sendEmailConfirmacaoCadastro(pf.getEmail());
		}
	}
	
	/**
	 * Company counterpart of processActionPessoaFisica with the same order of steps: corporate
	 * mail with razaoSocial in its subject, then the confirmation to emailEmpresa.
	 */
	private void processActionPessoaJuridica() throws ManagerException, FileNotFoundException, PortalException{		
	PessoaJuridica pj = new PessoaJuridica();
	
	pj = getPessoaJuridica();
	
	if (validateFieldsPessoaJuridica(pj) && validateAttachmentsPessoaJuridica(pj)){		
		String htmlBody = montaCorpoEmailPessoaJuridica(pj);
		ArrayList<FileDataType.Data> attachments =  getAttachmentsPessoaJuridica(pj);
		sendEmailCorporativo(htmlBody, attachments, pj.getRazaoSocial());
		sendEmailConfirmacaoCadastro(pj.getEmailEmpresa());
		}
	}
	
	/**
	 * Queues the internal notification. Recipients come from the NME_EMAIL custom property of the
	 * current service instance, read within the handler's transaction. The applicant's name or
	 * company name is appended to the subject, and the body is set in ISO-8859-1.
	 */
	private void sendEmailCorporativo(String htmlBody, ArrayList<FileDataType.Data> attachments, String nomeNovoCorretor) throws ManagerException, PortalException, FileNotFoundException{		
		String serviceInstanceId = douiContext.getRequest().getServiceInstanceConfig().getId();
		String destinatarios = ManagerFactory.getServiceInstanceManager().getCustomProperty(sessionConfig, serviceInstanceId, "NME_EMAIL", transaction);
		// When the property is null the method returns without creating a mail or opening any
		// attachment file, so no FileNotFoundException can arise on this path.
		if (destinatarios != null) {
			// Creates an instance of IMultipleMail
			IMultipleMail mail = ManagerFactory.getSendMailManager().createMultipleMail();	
			
			// Adiciona os destinatários
			HashSet<IMailDestination> destinationSet = new HashSet<IMailDestination>();
			for (String destination : destinatarios.trim().split(",")) {
				// A new destination object is created for every entry, and the set is added to the
				// mail in one addAll call after the loop.
				IMailDestination mailDestination = ManagerFactory.getSendMailManager().createMailDestination();
				mailDestination.setEmailAddress(destination.trim());
				destinationSet.add(mailDestination);
			}
			mail.getDestinations().addAll(destinationSet);
			
			// Informações do Componente de origem
			mail.setSourceComponent("Cadastro de Corretor");			
			// The same source component and strings path are set on the confirmation mail, so both
			// messages carry identical component data.
			mail.setSourceComponentStringsUrl("lumis/service/contactus/strings/strings");					

			// Configuração do Remetente
			mail.setFrom("portalcorretor@seguradora.example");
	
			// Definição do Assunto
			mail.setSubject("Seguradora Exemplo - Cadastro de Corretor - "+ nomeNovoCorretor);

			// Obtendo o IMailBody
			IMailBody mailBody = mail.getBody();
			
			// Definição do charset
	
			mail.setCharset("ISO-8859-1");
			// Definindo a mensagem em HTML
			mailBody.setHtmlMsg(htmlBody); 
	
			// Adicionando a lista de Anexos 
			setMailAttachments(attachments, mail);		
			
			// Adiciona o e-mail à fila de envio
			ManagerFactory.getSendMailManager().addMailToSendQueue(sessionConfig, mail, null, transaction);
		}		
	}
	
	/**
	 * Queues the applicant's acknowledgement. A null or empty address skips it without any
	 * message. The trim comes after the emptiness check, so an address of only spaces passes the
	 * check and is set as an empty address.
	 */
	private void sendEmailConfirmacaoCadastro(String destinationEmail) throws PortalException {
		if (destinationEmail != null && !destinationEmail.equals("")) {
			// Creates an instance of IMultipleMail
			IMultipleMail mail = ManagerFactory.getSendMailManager().createMultipleMail();			
			
			// Adiciona o destinatário
			HashSet<IMailDestination> destinationSet = new HashSet<IMailDestination>();
			IMailDestination mailDestination = ManagerFactory.getSendMailManager().createMailDestination();
			mailDestination.setEmailAddress(destinationEmail.trim());
			destinationSet.add(mailDestination);
			mail.getDestinations().addAll(destinationSet);
			
			// Informações do Componente de origem
			mail.setSourceComponent("Cadastro de Corretor");			
			mail.setSourceComponentStringsUrl("lumis/service/contactus/strings/strings");					

			// Configuração do Remetente
			mail.setFrom("portalcorretor@seguradora.example");
	
			// Definição do Assunto
			mail.setSubject("Seguradora Exemplo - Confirmação de Solicitação de Cadastro");
	
			// Montando a mensagem em HTML
			String htmlBody = montaCorpoEmailConfirmacao();
		
			// Obtendo o IMailBody
			IMailBody mailBody = mail.getBody();
			
			// Definição do charset
			mail.setCharset("ISO-8859-1");			
			// The body is fixed HTML from montaCorpoEmailConfirmacao, and unlike the corporate
			// mail this one gets no attachments.
			mailBody.setHtmlMsg(htmlBody); 
		
			// Adiciona o e-mail à fila de envio
			ManagerFactory.getSendMailManager().addMailToSendQueue(sessionConfig, mail, null, transaction);
			
		}
		
	}
	
	/**
	 * Builds the static acknowledgement body; it holds no request data, so it needs no escaping
	 * and is the same for individuals and companies.
	 */
	private String montaCorpoEmailConfirmacao(){
		StringBuilder builder = new StringBuilder();
		
		builder.append("<h3>Confirmação de Solicitação de Cadastro</h3>");
		builder.append("<p>Recebemos sua solicitação e em breve entraremos em contato.</p>");				
				
		return builder.toString();
	}
	
	
	
	/**
	 * Collects the individual's uploaded files in a fixed order, skipping each null one;
	 * setMailAttachments adds them to the mail in this order. With only renda and esocial present
	 * the list is [renda, esocial]; with none present it is empty and the corporate mail is queued
	 * without attachments.
	 */
	private ArrayList<FileDataType.Data> getAttachmentsPessoaFisica(PessoaFisica pf) {
		ArrayList<FileDataType.Data> files = new ArrayList<FileDataType.Data>();
		
		if (pf.getDocF_renda() != null) {
			files.add(pf.getDocF_renda());
		}
		if (pf.getDocF_rg() != null) {
			files.add(pf.getDocF_rg());
		}
		if (pf.getDocF_cpf() != null) {
			files.add(pf.getDocF_cpf());
		}
		if (pf.getDocF_susep() != null) {
			files.add(pf.getDocF_susep());
		}
		if (pf.getDocF_comprovanteResidencia() != null) {
			files.add(pf.getDocF_comprovanteResidencia());
		}
		if (pf.getDocF_inss() != null) {
			files.add(pf.getDocF_inss());
		}
		if (pf.getDocF_inscriMunicipal() != null) {
			files.add(pf.getDocF_inscriMunicipal());
		}
		if (pf.getDocF_iss() != null) {
			files.add(pf.getDocF_iss());
		}
		if (pf.getDocF_formCcpoupanca() != null) {
			files.add(pf.getDocF_formCcpoupanca());
		}
		if (pf.getDocF_docCcpoupanca() != null) {
			files.add(pf.getDocF_docCcpoupanca());
		}
		if (pf.getDocF_conjunta() != null) {
			files.add(pf.getDocF_conjunta());
		}
		if (pf.getDocF_termoAdesao() != null) {
			files.add(pf.getDocF_termoAdesao());
		}
		if (pf.getDocF_esocial() != null) {
			files.add(pf.getDocF_esocial());
		}
		return files;
	}
	
	/**
	 * Same pattern for the company files, in its own fixed order starting with contratoSocial and
	 * ending with declaracaoCopia.
	 */
	private ArrayList<FileDataType.Data> getAttachmentsPessoaJuridica(PessoaJuridica pj) {
		ArrayList<FileDataType.Data> files = new ArrayList<FileDataType.Data>();
		
		if (pj.getDocJ_contratoSocial() != null) {
			files.add(pj.getDocJ_contratoSocial());
		}
		if (pj.getDocJ_formCcpoupanca() != null) {
			files.add(pj.getDocJ_formCcpoupanca());
		}
		if (pj.getDocJ_docCcpoupanca() != null) {
			files.add(pj.getDocJ_docCcpoupanca());
		}
		if (pj.getDocJ_termo() != null) {
			files.add(pj.getDocJ_termo());
		}
		if (pj.getDocJ_receita() != null) {
			files.add(pj.getDocJ_receita());
		}
		if (pj.getDocJ_susep() != null) {
			files.add(pj.getDocJ_susep());
		}
		if (pj.getDocJ_inscricaoMunicipal() != null) {
			files.add(pj.getDocJ_inscricaoMunicipal());
		}
		if (pj.getDocJ_declaracaoCopia() != null) {
			files.add(pj.getDocJ_declaracaoCopia());
		}
		
		return files;
	}
	
	// Escapa o texto informado pelo usuário antes de inseri-lo no corpo HTML
	private static String escapeHtml(String value) {
		// "&" must be replaced first; otherwise the "&" inside the entities added by the later
		// replaces would be escaped again. Example: "<a&b>" becomes "&lt;a&amp;b&gt;". A null
		// value becomes the text "null" through String.valueOf.
		return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&#39;");
	}
	
	/**
	 * Builds the corporate HTML summary for an individual. Every value passes through escapeHtml,
	 * so markup typed into the form reaches the mail as text. The twelve fields from nome to
	 * contaCorrente are always written, and a null one appears as the word null. telefone2 and
	 * inscricaoMunicipal get a paragraph only when not null, while an empty string still gets one
	 * with no value.
	 */
	private String montaCorpoEmailPessoaFisica(PessoaFisica pf){
		StringBuilder builder = new StringBuilder();
		
		builder.append("<h3>Dados do Solicitante - Pessoa Física</h3>");
		builder.append("<p>Nome completo: " + escapeHtml(pf.getNome()) + "</p>");
		builder.append("<p>CPF: "  + escapeHtml(pf.getCpf()) + "</p>");
		builder.append("<p>RG: "  + escapeHtml(pf.getRg()) + "</p>");
		builder.append("<p>Número de Habilitação SUSEP: " + escapeHtml(pf.getNumSusep()) + "</p>");
		builder.append("<p>Endereço Oficial: " + escapeHtml(pf.getEnderecoOficial()) + "</p>");
		builder.append("<p>Endereço para correspondência: " + escapeHtml(pf.getEnderecoCorrespondencia()) + "</p>");
		builder.append("<p>Matrícula de INSS/PIS/PASEP: " + escapeHtml(pf.getPis()) + "</p>");
		builder.append("<p>DDD + telefone 1: " + escapeHtml(pf.getTelefone1()) + "</p>");		
		builder.append("<p>E-mail: " + escapeHtml(pf.getEmail()) + "</p>");
		builder.append("<p>Banco: " + escapeHtml(pf.getBanco()) + "</p>");
		builder.append("<p>Agência: " + escapeHtml(pf.getAgencia()) + "</p>");
		builder.append("<p>Número de Conta Corrente: " + escapeHtml(pf.getContaCorrente()) + "</p>");
		
		if (pf.getTelefone2() != null) {
			builder.append("<p>DDD + telefone 2: " + escapeHtml(pf.getTelefone2()) + "</p>");	
		}
		if (pf.getInscricaoMunicipal() != null) {
			builder.append("<p>Número de Inscrição Municipal: " + escapeHtml(pf.getInscricaoMunicipal()) + "</p>");
		}		
				
		return builder.toString();
	}
	
	/**
	 * Company version of the summary. The eight fields from razaoSocial to
	 * inscricaoMunicipalEmpresa are always written, null becoming the word null. Bank, agency,
	 * account and second phone are added only when not null, in that order, so a company without
	 * bank data yields a summary without those paragraphs.
	 */
	private String montaCorpoEmailPessoaJuridica(PessoaJuridica pj){
		StringBuilder builder = new StringBuilder();
		
		builder.append("<h3>Dados do Solicitante - Pessoa Jurídica</h3>");
		builder.append("<p>Razão Social: " + escapeHtml(pj.getRazaoSocial()) + "</p>");
		builder.append("<p>CNPJ: " + escapeHtml(pj.getCnpj()) + "</p>");
		builder.append("<p>Endereço oficial: " + escapeHtml(pj.getEnderecoOficialEmpresa()) + "</p>");
		builder.append("<p>Endereço para correspondência: " + escapeHtml(pj.getEnderecoCorrespondenciaEmpresa()) + "</p>");
		builder.append("<p>Número de Habilitação SUSEP: " + escapeHtml(pj.getSusepEmpresa()) + "</p>");
		builder.append("<p>DDD + telefone 1: " + escapeHtml(pj.getTelefone1Empresa()) + "</p>");
		builder.append("<p>E-mail: " + escapeHtml(pj.getEmailEmpresa()) + "</p>");		
		builder.append("<p>Número de Inscrição Municipal: " + escapeHtml(pj.getInscricaoMunicipalEmpresa()) + "</p>");
		if (pj.getBancoEmpresa() != null) {
			builder.append("<p>Banco: " + escapeHtml(pj.getBancoEmpresa()) + "</p>");
		}
		if (pj.getAgenciaEmpresa() != null) {
			builder.append("<p>Agência: " + escapeHtml(pj.getAgenciaEmpresa()) + "</p>");		
		}
		if (pj.getContaCorrenteEmpresa() != null) {
			builder.append("<p>Número de Conta Corrente: " + escapeHtml(pj.getContaCorrenteEmpresa()) + "</p>");
		}
		if (pj.getTelefone2Empresa() != null) {
		builder.append("<p>DDD + telefone 2: " + escapeHtml(pj.getTelefone2Empresa()) + "</p>");	
		}
		return builder.toString();
	}
	
	/**
	 * Turns each file into a mail attachment in list order. The content is read from the file's
	 * full path through a new FileInputStream, with the length given as the file size cast to int,
	 * and the file name is used as both name and description. If opening a file throws
	 * FileNotFoundException, the attachments added before it remain on the mail object, but the
	 * exception leaves sendEmailCorporativo before the mail is queued.
	 */
	private void setMailAttachments(ArrayList<FileDataType.Data> files, IMultipleMail mail) throws PortalException, FileNotFoundException{
		for (FileDataType.Data file : files) {		
			IMailAttachment attachment = ManagerFactory.getSendMailManager().createMailAttachment();
			InputStream inputStream = new FileInputStream(file.getFullPath());
			attachment.setContent(inputStream, (int)file.getFileSize());
			attachment.setContentType(file.getContentType());
			attachment.setName(file.getName());
			attachment.setDescription(file.getName());
			mail.getBody().getAttachments().add(attachment);
		}
	}
	
	/**
	 * Copies the individual's form into a new PessoaFisica. Text fields come from the raw request
	 * parameters, and cpf takes the same cpf-cnpj value that chose this path. Files come from the
	 * handler's getParameter under names ending in _hide and are cast to FileDataType.Data; a null
	 * value stays null and is skipped later, while a value of another type makes the cast throw
	 * ClassCastException.
	 */
	private PessoaFisica getPessoaFisica(){
		PessoaFisica pf = new PessoaFisica();
		
		pf.setNome(douiContext.getRequest().getParameter("nome"));
		pf.setCpf(douiContext.getRequest().getParameter("cpf-cnpj"));
		pf.setRg(douiContext.getRequest().getParameter("rg"));
		pf.setNumSusep(douiContext.getRequest().getParameter("numSusep"));
		pf.setEnderecoOficial(douiContext.getRequest().getParameter("enderecoOficial"));
		pf.setEnderecoCorrespondencia(douiContext.getRequest().getParameter("enderecoCorrespondencia"));
		pf.setPis(douiContext.getRequest().getParameter("pis"));
		pf.setTelefone1(douiContext.getRequest().getParameter("telefone1"));
		pf.setEmail(douiContext.getRequest().getParameter("email"));		
		pf.setBanco(douiContext.getRequest().getParameter("banco"));
		pf.setAgencia(douiContext.getRequest().getParameter("agencia"));
		pf.setContaCorrente(douiContext.getRequest().getParameter("contaCorrente"));
		pf.setInscricaoMunicipal(douiContext.getRequest().getParameter("inscricaoMunicipal"));
		pf.setTelefone2(douiContext.getRequest().getParameter("telefone2"));
	
		pf.setDocF_renda((FileDataType.Data) getParameter("docF_renda_hide"));
		pf.setDocF_rg((FileDataType.Data) getParameter("docF_rg_hide"));
		pf.setDocF_cpf((FileDataType.Data) getParameter("docF_cpf_hide"));
		pf.setDocF_susep((FileDataType.Data) getParameter("docF_susep_hide"));
		pf.setDocF_comprovanteResidencia((FileDataType.Data) getParameter("docF_comprovanteResidencia_hide"));
		pf.setDocF_inss((FileDataType.Data) getParameter("docF_inss_hide"));
		pf.setDocF_inscriMunicipal((FileDataType.Data) getParameter("docF_inscriMunicipal_hide"));
		pf.setDocF_esocial((FileDataType.Data) getParameter("docF_esocial_hide"));
		pf.setDocF_iss((FileDataType.Data) getParameter("docF_iss_hide"));
		pf.setDocF_formCcpoupanca((FileDataType.Data) getParameter("docF_formCcpoupanca_hide"));
		pf.setDocF_docCcpoupanca((FileDataType.Data) getParameter("docF_docCcpoupanca_hide"));
		pf.setDocF_conjunta((FileDataType.Data) getParameter("docF_conjunta_hide"));
		pf.setDocF_termoAdesao((FileDataType.Data) getParameter("docF_termoAdesao_hide"));
		
	return pf;
	}
	
	
	/**
	 * Returns true for any input, so this guard never stops the e-mails in
	 * processActionPessoaFisica.
	 */
	private boolean validateFieldsPessoaFisica(PessoaFisica pf){		
		return true;
	}
	
	/**
	 * Returns true for any input; with the field check also true, the attachment list is built
	 * from whatever files are present.
	 */
	private boolean validateAttachmentsPessoaFisica(PessoaFisica pf){
		return true;		
	}
	
	/**
	 * Returns true for any input, so this guard never stops the e-mails in
	 * processActionPessoaJuridica.
	 */
	private boolean validateFieldsPessoaJuridica(PessoaJuridica pj){
		return true;
	}
	
	/**
	 * Returns true for any input, so an empty set of company files still lets both mails be
	 * queued.
	 */
	private boolean validateAttachmentsPessoaJuridica(PessoaJuridica pj){
		return true;
	}
	
	/**
	 * Company counterpart of getPessoaFisica: cnpj takes the cpf-cnpj value, every other text
	 * field except razaoSocial is read from a name ending in Empresa, and the eight files come
	 * from _hide parameters cast the same way.
	 */
	private PessoaJuridica getPessoaJuridica(){
		PessoaJuridica pj = new PessoaJuridica();
	
		pj.setRazaoSocial(douiContext.getRequest().getParameter("razaoSocial"));
		pj.setCnpj(douiContext.getRequest().getParameter("cpf-cnpj"));
		pj.setEnderecoOficialEmpresa(douiContext.getRequest().getParameter("enderecoOficialEmpresa"));
		pj.setEnderecoCorrespondenciaEmpresa(douiContext.getRequest().getParameter("enderecoCorrespondenciaEmpresa"));
		pj.setSusepEmpresa(douiContext.getRequest().getParameter("susepEmpresa"));
		pj.setTelefone1Empresa(douiContext.getRequest().getParameter("telefone1Empresa"));
		pj.setEmailEmpresa(douiContext.getRequest().getParameter("emailEmpresa"));
		pj.setInscricaoMunicipalEmpresa(douiContext.getRequest().getParameter("inscricaoMunicipalEmpresa"));
		pj.setTelefone2Empresa(douiContext.getRequest().getParameter("telefone2Empresa"));
		pj.setBancoEmpresa(douiContext.getRequest().getParameter("bancoEmpresa"));
		pj.setAgenciaEmpresa(douiContext.getRequest().getParameter("agenciaEmpresa"));
		pj.setContaCorrenteEmpresa(douiContext.getRequest().getParameter("contaCorrenteEmpresa"));
		
		pj.setDocJ_contratoSocial((FileDataType.Data) getParameter("docJ_contratoSocial_hide"));
		pj.setDocJ_termo((FileDataType.Data) getParameter("docJ_termo_hide"));
		pj.setDocJ_receita((FileDataType.Data) getParameter("docJ_receita_hide"));
		pj.setDocJ_susep((FileDataType.Data) getParameter("docJ_susep_hide"));
		pj.setDocJ_inscricaoMunicipal((FileDataType.Data) getParameter("docJ_inscricaoMunicipal_hide"));
		pj.setDocJ_declaracaoCopia((FileDataType.Data) getParameter("docJ_declaracaoCopia_hide"));
		pj.setDocJ_formCcpoupanca((FileDataType.Data) getParameter("docJ_formCcpoupanca_hide"));
		pj.setDocJ_docCcpoupanca((FileDataType.Data) getParameter("docJ_docCcpoupanca_hide"));
			
		return pj;
	}
	
	/**
	 * Mutable holder for one individual's submission, filled by getPessoaFisica and read by
	 * montaCorpoEmailPessoaFisica, getAttachmentsPessoaFisica and processActionPessoaFisica. As a
	 * non-static inner class each instance is tied to the handler that creates it.
	 */
	private class PessoaFisica{
		
		String nome;
		String cpf;
		String rg;
		String numSusep;
		String enderecoOficial;
		String enderecoCorrespondencia;
		String pis;
		String telefone1;
		/**
		 * telefone2 and inscricaoMunicipal are the optional text fields; the summary writes them
		 * only when not null.
		 */
		String telefone2;		
		String email;
		String banco;
		String agencia;
		String contaCorrente;
		String inscricaoMunicipal;
		
		/**
		 * Uploaded files; any of them may be null, and only the non-null ones become attachments
		 * of the corporate mail.
		 */
		FileDataType.Data docF_renda;
		FileDataType.Data docF_rg;
		FileDataType.Data docF_cpf;
		FileDataType.Data docF_susep;
		FileDataType.Data docF_comprovanteResidencia;
		FileDataType.Data docF_inss;
		FileDataType.Data docF_inscriMunicipal;
		FileDataType.Data docF_iss;
		FileDataType.Data docF_formCcpoupanca;
		FileDataType.Data docF_docCcpoupanca;
		FileDataType.Data docF_conjunta;
		FileDataType.Data docF_termoAdesao;
		FileDataType.Data docF_esocial;
			
		public String getNome() {
			return nome;
		}

		public void setNome(String nome) {
			this.nome = nome;
		}

		public String getCpf() {
			return cpf;
		}

		public void setCpf(String cpf) {
			this.cpf = cpf;
		}
		
		public String getRg() {
			return rg;
		}

		public void setRg(String rg) {
			this.rg = rg;
		}
		

		public String getNumSusep() {
			return numSusep;
		}

		public void setNumSusep(String numSusep) {
			this.numSusep = numSusep;
		}

		public String getEnderecoOficial() {
			return enderecoOficial;
		}

		public void setEnderecoOficial(String enderecoOficial) {
			this.enderecoOficial = enderecoOficial;
		}

		public String getEnderecoCorrespondencia() {
			return enderecoCorrespondencia;
		}

		public void setEnderecoCorrespondencia(String enderecoCorrespondencia) {
			this.enderecoCorrespondencia = enderecoCorrespondencia;
		}

		public String getPis() {
			return pis;
		}

		public void setPis(String pis) {
			this.pis = pis;
		}

		public String getTelefone1() {
			return telefone1;
		}

		public void setTelefone1(String telefone1) {
			this.telefone1 = telefone1;
		}

		public String getTelefone2() {
			return telefone2;
		}

		public void setTelefone2(String telefone2) {
			this.telefone2 = telefone2;
		}

		public String getEmail() {
			return email;
		}

		public void setEmail(String email) {
			this.email = email;
		}

		public String getBanco() {
			return banco;
		}

		public void setBanco(String banco) {
			this.banco = banco;
		}

		public String getAgencia() {
			return agencia;
		}

		public void setAgencia(String agencia) {
			this.agencia = agencia;
		}

		public String getContaCorrente() {
			return contaCorrente;
		}

		public void setContaCorrente(String contaCorrente) {
			this.contaCorrente = contaCorrente;
		}

		public String getInscricaoMunicipal() {
			return inscricaoMunicipal;
		}

		public void setInscricaoMunicipal(String inscricaoMunicipal) {
			this.inscricaoMunicipal = inscricaoMunicipal;
		}
		
		public FileDataType.Data getDocF_renda() {
			return docF_renda;
		}

		public void setDocF_renda(FileDataType.Data docF_renda) {
			this.docF_renda = docF_renda;
		}

		public FileDataType.Data getDocF_rg() {
			return docF_rg;
		}

		public void setDocF_rg(FileDataType.Data docF_rg) {
			this.docF_rg = docF_rg;
		}

		public FileDataType.Data getDocF_cpf() {
			return docF_cpf;
		}

		public void setDocF_cpf(FileDataType.Data docF_cpf) {
			this.docF_cpf = docF_cpf;
		}

		public FileDataType.Data getDocF_susep() {
			return docF_susep;
		}

		public void setDocF_susep(FileDataType.Data docF_susep) {
			this.docF_susep = docF_susep;
		}

		public FileDataType.Data getDocF_comprovanteResidencia() {
			return docF_comprovanteResidencia;
		}

		public void setDocF_comprovanteResidencia(
				FileDataType.Data docF_comprovanteResidencia) {
			this.docF_comprovanteResidencia = docF_comprovanteResidencia;
		}

		public FileDataType.Data getDocF_inss() {
			return docF_inss;
		}

		public void setDocF_inss(FileDataType.Data docF_inss) {
			this.docF_inss = docF_inss;
		}

		public FileDataType.Data getDocF_inscriMunicipal() {
			return docF_inscriMunicipal;
		}

		public void setDocF_inscriMunicipal(FileDataType.Data docF_inscriMunicipal) {
			this.docF_inscriMunicipal = docF_inscriMunicipal;
		}

		public FileDataType.Data getDocF_iss() {
			return docF_iss;
		}

		public void setDocF_iss(FileDataType.Data docF_iss) {
			this.docF_iss = docF_iss;
		}

		public FileDataType.Data getDocF_formCcpoupanca() {
			return docF_formCcpoupanca;
		}

		public void setDocF_formCcpoupanca(FileDataType.Data docF_formCcpoupanca) {
			this.docF_formCcpoupanca = docF_formCcpoupanca;
		}

		public FileDataType.Data getDocF_docCcpoupanca() {
			return docF_docCcpoupanca;
		}

		public void setDocF_docCcpoupanca(FileDataType.Data docF_docCcpoupanca) {
			this.docF_docCcpoupanca = docF_docCcpoupanca;
		}

		public FileDataType.Data getDocF_conjunta() {
			return docF_conjunta;
		}

		public void setDocF_conjunta(FileDataType.Data docF_conjunta) {
			this.docF_conjunta = docF_conjunta;
		}

		public FileDataType.Data getDocF_termoAdesao() {
			return docF_termoAdesao;
		}

		public void setDocF_termoAdesao(FileDataType.Data docF_termoAdesao) {
			this.docF_termoAdesao = docF_termoAdesao;
		}	
		
		public FileDataType.Data getDocF_esocial() {
			return docF_esocial;
		}

		public void setDocF_esocial(FileDataType.Data docF_esocial) {
			this.docF_esocial = docF_esocial;
		}
	}
	
	/**
	 * Mutable holder for one company submission, filled by getPessoaJuridica and read by
	 * montaCorpoEmailPessoaJuridica, getAttachmentsPessoaJuridica and processActionPessoaJuridica.
	 */
	private class PessoaJuridica{
		String razaoSocial;
		String cnpj;
		String enderecoOficialEmpresa;
		String enderecoCorrespondenciaEmpresa;
		String susepEmpresa;
		String inscricaoMunicipalEmpresa;
		String telefone1Empresa;
		String telefone2Empresa;
		String emailEmpresa;		
		/**
		 * The bank fields and telefone2Empresa are optional in the summary: each is written only
		 * when not null.
		 */
		String bancoEmpresa;
		String agenciaEmpresa;
		String contaCorrenteEmpresa;
					
		/**
		 * Company files; null entries are left out of the attachment list, and the rest are
		 * attached in the order set by getAttachmentsPessoaJuridica.
		 */
		FileDataType.Data docJ_contratoSocial;
		FileDataType.Data docJ_formCcpoupanca;
		FileDataType.Data docJ_docCcpoupanca;
		FileDataType.Data docJ_termo;
		FileDataType.Data docJ_receita;
		FileDataType.Data docJ_susep;
		FileDataType.Data docJ_inscricaoMunicipal;
		FileDataType.Data docJ_declaracaoCopia;
			
		public String getRazaoSocial() {
			return razaoSocial;
		}
		public void setRazaoSocial(String razaoSocial) {
			this.razaoSocial = razaoSocial;
		}
		
		public String getCnpj() {
			return cnpj;
		}
		public void setCnpj(String cnpj) {
			this.cnpj = cnpj;
		}
		
		public String getEnderecoOficialEmpresa() {
			return enderecoOficialEmpresa;
		}
		public void setEnderecoOficialEmpresa(String enderecoOficial) {
			this.enderecoOficialEmpresa = enderecoOficial;
		}
		
		public String getEnderecoCorrespondenciaEmpresa() {
			return enderecoCorrespondenciaEmpresa;
		}
		public void setEnderecoCorrespondenciaEmpresa(
				String enderecoCorrespondenciaEmpresa) {
			this.enderecoCorrespondenciaEmpresa = enderecoCorrespondenciaEmpresa;
		}
		
		public String getSusepEmpresa() {
			return susepEmpresa;
		}
		public void setSusepEmpresa(String susep) {
			this.susepEmpresa = susep;
		}
				
		public String getInscricaoMunicipalEmpresa() {
			return inscricaoMunicipalEmpresa;
		}
		public void setInscricaoMunicipalEmpresa(String inscricaoMunicipal) {
			this.inscricaoMunicipalEmpresa = inscricaoMunicipal;
		}
		
		public String getTelefone1Empresa() {
			return telefone1Empresa;
		}
		public void setTelefone1Empresa(String telefone1) {
			this.telefone1Empresa = telefone1;
		}
		
		public String getTelefone2Empresa() {
			return telefone2Empresa;
		}
		public void setTelefone2Empresa(String telefone2) {
			this.telefone2Empresa = telefone2;
		}
		
		public String getEmailEmpresa() {
			return emailEmpresa;
		}
		public void setEmailEmpresa(String email) {
			this.emailEmpresa = email;
		}

		public String getBancoEmpresa() {
			return bancoEmpresa;
		}
		public void setBancoEmpresa(String banco) {
			this.bancoEmpresa = banco;
		}
		
		public String getAgenciaEmpresa() {
			return agenciaEmpresa;
		}
		public void setAgenciaEmpresa(String agencia) {
			this.agenciaEmpresa = agencia;
		}
		
		public String getContaCorrenteEmpresa() {
			return contaCorrenteEmpresa;
		}
		public void setContaCorrenteEmpresa(String contaCorrente) {
			this.contaCorrenteEmpresa = contaCorrente;
		}
		
		
		public FileDataType.Data getDocJ_contratoSocial() {
			return docJ_contratoSocial;
		}

		public void setDocJ_contratoSocial(FileDataType.Data docJ_contratoSocial) {
			this.docJ_contratoSocial = docJ_contratoSocial;
		}

		public FileDataType.Data getDocJ_formCcpoupanca() {
			return docJ_formCcpoupanca;
		}

		public void setDocJ_formCcpoupanca(FileDataType.Data docJ_formCcpoupanca) {
			this.docJ_formCcpoupanca = docJ_formCcpoupanca;
		}

		public FileDataType.Data getDocJ_docCcpoupanca() {
			return docJ_docCcpoupanca;
		}

		public void setDocJ_docCcpoupanca(FileDataType.Data docJ_docCcpoupanca) {
			this.docJ_docCcpoupanca = docJ_docCcpoupanca;
		}

		public FileDataType.Data getDocJ_termo() {
			return docJ_termo;
		}

		public void setDocJ_termo(FileDataType.Data docJ_termo) {
			this.docJ_termo = docJ_termo;
		}

		public FileDataType.Data getDocJ_receita() {
			return docJ_receita;
		}

		public void setDocJ_receita(FileDataType.Data docJ_receita) {
			this.docJ_receita = docJ_receita;
		}

		public FileDataType.Data getDocJ_susep() {
			return docJ_susep;
		}

		public void setDocJ_susep(FileDataType.Data docJ_susep) {
			this.docJ_susep = docJ_susep;
		}

		public FileDataType.Data getDocJ_inscricaoMunicipal() {
			return docJ_inscricaoMunicipal;
		}

		public void setDocJ_inscricaoMunicipal(FileDataType.Data docJ_inscricaoMunicipal) {
			this.docJ_inscricaoMunicipal = docJ_inscricaoMunicipal;
		}

		public FileDataType.Data getDocJ_declaracaoCopia() {
			return docJ_declaracaoCopia;
		}

		public void setDocJ_declaracaoCopia(FileDataType.Data docJ_declaracaoCopia) {
			this.docJ_declaracaoCopia = docJ_declaracaoCopia;
		}		
	}
}
