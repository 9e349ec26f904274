/*
 * Handles the submission of a reimbursement request. It validates the insured-relation choice and
 * the attached files, then either inserts a new row or updates an existing one through the
 * content-table handlers, copying this action's parameters into them. On insert it also fills
 * generated fields (a random protocol number, a new GUID, the send date, the user's login and
 * status 0). It then writes the content id back into SASAUTO_REEMBOLSO with JDBC on the same
 * transaction. Finally it queues an HTML email, with the uploaded files attached, to the address
 * configured on the service instance.
 */
package br.com.evtavia.arealogada.service.auto.reembolso.processaction;

import br.com.evtavia.arealogada.service.auto.reembolso.validator.ReembolsoValidator;
import br.com.evtavia.arealogada.service.auto.reembolso.validator.ReembolsoValidatorParam;

import java.io.File;
import java.io.FileInputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import lumis.content.ContentManagerFactory;
import lumis.content.core.Content;
import lumis.content.table.ContentTableAddDataProcessActionHandler;
import lumis.content.table.ContentTableUpdateDataProcessActionHandler;
import lumis.doui.processaction.ProcessActionHandler;
import lumis.doui.source.Source;
import lumis.doui.source.field.type.FilesDataType;
import lumis.portal.PortalException;
import lumis.portal.dao.jdbc.ITransactionJdbc;
import lumis.portal.file.FileConfig;
import lumis.portal.file.FilesConfig;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.sendmail.IMailAttachment;
import lumis.portal.sendmail.IMailBody;
import lumis.portal.sendmail.ISingleMail;
import lumis.portal.serviceinstance.ServiceInstanceConfig;
import lumis.portal.user.UserConfig;
import lumis.util.PortalUtil;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.math.RandomUtils;

public class EnviarReembolsoProcessAction extends ProcessActionHandler<Source<?>> {

	@Override
	public void processAction() throws PortalException {
		try{
			// Runs before either branch, so nothing is written when the relation or the files are
			// rejected; validaReembolso throws rather than returning false.
			validaReembolso();
			// funcao de edicao do processaction
			String editPendencia =  (String)getParameter("editPendencia");
			// A missing editPendencia parameter means a new submission; any non-null value, even
			// an empty one, takes the update path.
			if(editPendencia == null){
				
				String relacaoSegurado = (String)getParameter("relacaoSeguradoRadio");
				
				// Only relation "3" (labelled "Outro" in montaRelacaoSegurado) keeps its free-text
				// description. A null relacaoSeguradoRadio has already been rejected by
				// validaReembolso, so this equals call never sees null.
				if(!relacaoSegurado.equals("3"))
					setParameter("DSC_RELAC_SEGDO_OUTRO", null);
				
				// The random int is stored as NUM_PROTOCOLO and also appears in the user message
				// and in the email subject.
				int protocolo = RandomUtils.nextInt();
				
				String filesId = (String)getParameter("filesEdit");
				FilesConfig filesConfig = new FilesConfig();
				filesConfig.setId(filesId);
				// Wraps the files id sent in filesEdit so that COD_FILES is stored as a reference
				// to the uploaded file group.
				FilesDataType.Data file = new FilesDataType.Data(filesConfig);
				
				// The user is loaded only to read the login stored in COD_LOGIN.
				UserConfig user = ManagerFactory.getUserManager().get(sessionConfig, sessionConfig.getUserId(), transaction);
				
				// preenche os dados
				setParameter("COD_FILES", file);
				// COD_ID is read back after the insert, both to find the created content item and
				// to target the UPDATE in setContentId.
				setParameter("COD_ID", PortalUtil.generateNewGuid());
				setParameter("COD_RELAC_SEGDO", relacaoSegurado);
				setParameter("DAT_ENVIO_SOLIC_REEMBOLSO", new Date());
				setParameter("COD_LOGIN", user.getLogin());
				
				setParameter("NUM_PROTOCOLO", protocolo);
				setParameter("IDC_STATUS_REEMBOLSO", 0);
				
				ContentTableAddDataProcessActionHandler add = new ContentTableAddDataProcessActionHandler();
				// Copies every parameter, including the ones just set, into a new add handler.
				// Phone and fax fields are reduced to digits, so "(11) 9999-0000" becomes
				// "1199990000", and null or empty values become "". Only the handler's copy is
				// cleaned, so this action's own parameters keep the typed form.
				for(Map.Entry<String, Object> parameter : parameters.entrySet()){
					//remove os caracteres nao numericos do telefone
					if("NUM_TELEFONE_CLIENTE".equals(parameter.getKey()) || "NUM_TELEFONE_OPCIONAL".equals(parameter.getKey()) || "NUM_FAX_CLIENTE".equals(parameter.getKey())){
						String numTelefone = (String)parameter.getValue();
						numTelefone = (numTelefone == null || numTelefone.isEmpty()) ? "" : numTelefone.replaceAll("\\D*", "");
						add.setParameter(parameter.getKey(), numTelefone);
					}else{
						add.setParameter(parameter.getKey(), parameter.getValue());
					}
				}
				
				// init must run before processAction so that the add handler works from the same
				// action node and container as this action.
				add.init(processActionNode, processActionContainer);
				add.processAction();
				
				String id = (String) getParameter("COD_ID");
				
				Content content = null;
				try{
					// Finds the content item created by the insert through its item id; any lookup
					// error is replaced by a generic message.
					content = ContentManagerFactory.getContentManager().getContentByItemId(id);
				}catch (Exception e) {
					throw new PortalException("Não foi encontrado um content id");
				}
				
				// Links the new row to its content record, using this action's transaction so the
				// write shares the insert's commit or rollback.
				setContentId(id, content.getId());
				
				// The email is queued only after the row and its content id have been written.
				enviaEmailProtocoloAdm(protocolo);
				addResponseParameter("doui_message", "Documentação recebida com sucesso. O número do seu protocolo de atendimento é " + protocolo + ". Acesse o Espaço do Cliente e acompanhe a análise da sua solicitação");
			}else{
				// The update path repeats the files and relation handling but sets no GUID,
				// protocol, date or status; those fields are passed on only as submitted.
				String filesId = (String)getParameter("filesEdit");
				FilesConfig filesConfig = new FilesConfig();
				filesConfig.setId(filesId);
				FilesDataType.Data file = new FilesDataType.Data(filesConfig);
				setParameter("COD_FILES", file);
				
				String relacaoSegurado = (String)getParameter("relacaoSeguradoRadio");
				
				if(!relacaoSegurado.equals("3"))
					setParameter("DSC_RELAC_SEGDO_OUTRO", null);
				
				ContentTableUpdateDataProcessActionHandler edit = new ContentTableUpdateDataProcessActionHandler();
				// Applies the same digit-only cleanup as the insert path, this time feeding the
				// update handler.
				for(Map.Entry<String, Object> parameter : parameters.entrySet()){
					//remove os caracteres nao numericos do telefone
					if("NUM_TELEFONE_CLIENTE".equals(parameter.getKey()) || "NUM_TELEFONE_OPCIONAL".equals(parameter.getKey()) || "NUM_FAX_CLIENTE".equals(parameter.getKey())){
						String numTelefone = (String)parameter.getValue();
						numTelefone = (numTelefone == null || numTelefone.isEmpty()) ? "" : numTelefone.replaceAll("\\D*", "");
						edit.setParameter(parameter.getKey(), numTelefone);
					}else{
						edit.setParameter(parameter.getKey(), parameter.getValue());
					}
				}
				edit.init(processActionNode, processActionContainer);
				edit.processAction();
				addResponseParameter("doui_message", "Documentação recebida com sucesso");
			}
		}catch (Exception e) {
			// Every error, including the validation messages, is rethrown as a PortalException
			// that carries only the original message text.
			throw new PortalException(e.getMessage());
		}
	}
	
	/**
	 * Sets COD_CONTENT on the row whose COD_ID is id, using the JDBC connection behind this
	 * action's transaction; the cast assumes that transaction is an ITransactionJdbc. The finally
	 * block closes the statement whether or not execute fails.
	 */
	private void setContentId(String id, String contentId) throws PortalException{
		try{
			ITransactionJdbc daoTransactionJdbc = (ITransactionJdbc)this.transaction;
			Connection connection = daoTransactionJdbc.getConnection();
			
			String query = " UPDATE SASAUTO_REEMBOLSO \n    SET COD_CONTENT = ?     \n  WHERE COD_ID        = ?";
			PreparedStatement statement = connection.prepareStatement(query);
			try{
				statement.setString(1, contentId);
				statement.setString(2, id);
		
				statement.execute();
			}finally{
				statement.close();
			}
			
		}catch (Exception e) {
			throw new PortalException("Erro ao incluir o content id", e);
		}
	}
	
	/**
	 * Rejects a missing relation, then parses it as an int (a non-numeric value surfaces as a
	 * PortalException) and delegates to ReembolsoValidator. The validator returns error text: a
	 * non-empty string is thrown, and an empty string passes.
	 */
	private boolean validaReembolso() throws PortalException{
		try{
			String relacaoSegurado = (String)getParameter("relacaoSeguradoRadio");
			String relacaoSeguradoDescricaoOutros = (String)getParameter("DSC_RELAC_SEGDO_OUTRO");
			String filesId = (String)getParameter("filesEdit");
			
			if(relacaoSegurado == null)
				throw new PortalException("Relação com Segurado: Campo obrigatório");
			
			ReembolsoValidatorParam validatorParam = new ReembolsoValidatorParam();
			validatorParam.setFilesId(filesId);
			validatorParam.setRelacaoSegurado((Integer.valueOf(relacaoSegurado)));
			validatorParam.setRelacaoSeguradoDescricaoOutro(relacaoSeguradoDescricaoOutros);
			
			ReembolsoValidator validator = new ReembolsoValidator();
			String erro = validator.validaReembolso(validatorParam, sessionConfig, transaction);
			
			if(!erro.isEmpty()){
				throw new PortalException(erro);
			}else
				return true;
		}catch(Exception e){
			throw new PortalException(e.getMessage(), e);
		}
	}
	
	/**
	 * The recipient is the DSC_EMAIL_CLIENTE custom property of the current service instance. The
	 * mail is only added to the send queue inside the transaction, not sent directly here.
	 */
	private void enviaEmailProtocoloAdm(int protocolo) throws PortalException{
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		ServiceInstanceConfig serviceInstanceConfig = douiContext.getRequest().getServiceInstanceConfig();
		String to = ManagerFactory.getServiceInstanceManager().getCustomProperty(sessionConfig, serviceInstanceConfig.getId(), "DSC_EMAIL_CLIENTE", transaction);
		
		// Throws after the insert and the content-id update have already run in this transaction.
		if(to == null)
			throw new PortalException("Não foi definido um email no 'Cadastro de Email de Solicitação de Reembolso'");
		
		ISingleMail mail = ManagerFactory.getSendMailManager().createSingleMail();
		mail.setSubject("Solicitação nº " + protocolo);
		IMailBody mailBody = mail.getBody();
		// The creation date is formatted as dd/MM/yyyy and followed by the field list from
		// montaCorpoEmail.
		mailBody.setHtmlMsg("Prezado Analista, <br><br> Foi criada a solicitação nº " + protocolo + " em " + sdf.format(new Date()) + "<br><br>"+montaCorpoEmail());
		
		anexaNotaFiscal(mail);
		
		mail.setCharset("UTF-8");
		mail.setTo(to);
		mail.setSourceComponent("Protocolo de Reembolso");
		mail.setFrom("no-reply@insurer.example");
		
		ManagerFactory.getSendMailManager().addMailToSendQueue(sessionConfig, mail, null, transaction);
	}
	
	/**
	 * Attaches every file in the group named by filesEdit. Each file is read through a
	 * FileInputStream handed to the attachment, with its length cast to int. An empty group adds
	 * no attachments.
	 */
	private void anexaNotaFiscal(ISingleMail mail) throws PortalException{
		try{
			String filesId = (String)getParameter("filesEdit");
			Collection<FileConfig> files = ManagerFactory.getFileManager().getFileConfigsByFilesId(sessionConfig, filesId, transaction);
			
			for(Iterator<FileConfig> iterator = files.iterator(); iterator.hasNext();){
				FileConfig file = iterator.next();
				
				IMailAttachment attachment = ManagerFactory.getSendMailManager().createMailAttachment();
				File fileSimple = ManagerFactory.getFileManager().getFile(sessionConfig, file, transaction);
				FileInputStream fis = new FileInputStream(fileSimple);
				
				attachment.setContent(fis, (int)fileSimple.length());
		        attachment.setContentType(file.getContentType());
		        attachment.setName(file.getName());
		        mail.getBody().getAttachments().add(attachment);
			}
		}catch (Exception e) {
			throw new PortalException(e.getMessage(), e);
		}
	}
	
	/**
	 * Builds one HTML line per form field. It reads this action's parameters, so phone and fax
	 * numbers appear as typed rather than in their digit-only form.
	 */
	private String montaCorpoEmail(){
		StringBuilder body = new StringBuilder();
		
		body.append("Nome: " + htmlParam("NME_CLIENTE") + "<br>");
		body.append("CNPJ/CPF: " + htmlParam("NUM_CNPJ_CPF_CLIENTE") + "<br>");
		body.append("Endereço: " + htmlParam("DSC_ENDERECO_CLIENTE") + "<br>");
		body.append("Telefone 1: " + htmlParam("NUM_TELEFONE_CLIENTE") + "<br>");
		body.append("Telefone 2: " + htmlParam("NUM_TELEFONE_OPCIONAL") + "<br>");
		body.append("Fax: " + htmlParam("NUM_FAX_CLIENTE") + "<br>");
		body.append("Email: " + htmlParam("DSC_EMAIL_CLIENTE") + "<br>");
		body.append("Cidade: " + htmlParam("NME_CIDADE_CLIENTE") + "<br>");
		body.append("UF: " + htmlParam("SIG_UF") + "<br>");
		body.append("CEP: " + htmlParam("NUM_CEP_COMPLETO") + "<br>");
		body.append("Nº da Apolice: " + htmlParam("NUM_APOLICE_COMPLETA") + "<br>");
		body.append("Placa do veículo: " + htmlParam("SIG_PLACA_COMPLETA") + "<br>");
		body.append("Chassis: " + htmlParam("SIG_CHASSI") + "<br>");
		body.append("Relação com segurado: " + montaRelacaoSegurado() + "<br>");
		body.append("Evento Ocorrido: " + htmlParam("DSC_EVENTO_AUTO") + "<br>");
		body.append("Tipo de Serviço: " + htmlParam("DSC_TIPO_SERVICO") + "<br>");
		body.append("Nº da Nota Fiscal: " + htmlParam("NUM_NOTA_FISCAL") + "<br>");
		body.append("Valor: " + htmlParam("VAL_SOLIC_REEMBOLSO") + "<br>");
		body.append("Nome completo do Titular do Seguro: " + htmlParam("NME_SEGURADO") + "<br>");
		body.append("Nome e nº do Banco: " + htmlParam("DSC_BANCO") + "<br>");
		body.append("Nome e nº da Agência: " + htmlParam("DSC_AGENCIA") + "<br>");
		body.append("Conta Corrente: " + htmlParam("NUM_CONTA_COR") + "<br>");
		
		return body.toString();
	}
	
	private String htmlParam(String name){
		// Casting to Object makes String.valueOf print a missing parameter as "null" instead of
		// throwing. The result is HTML-escaped, so form input is not rendered as markup in the
		// email.
		return StringEscapeUtils.escapeHtml(String.valueOf((Object) getParameter(name)));
	}
	
	private String montaRelacaoSegurado() {

		String relacaoSeguradoLabel = "";
		
		String relacaoSegurado = (String)getParameter("relacaoSeguradoRadio");
		 
		// Codes 0 to 3 map to labels. Any other number leaves the label empty, and a non-numeric
		// value throws NumberFormatException.
		switch (Integer.valueOf(relacaoSegurado)) {
			case 0:
				relacaoSeguradoLabel = "Corretor";
			break;
			case 1:
				relacaoSeguradoLabel = "Segurado";
			break;
			case 2:
				relacaoSeguradoLabel = "Condutor Autorizado";
			break;
			case 3:
				relacaoSeguradoLabel = "Outro";
			break;
		}
		
		return relacaoSeguradoLabel; 
	}

}
