/*
 * Mails an uploaded file as an attachment to the address configured on the
 * nac.service.mensagemanexo service instance. init must run first: it creates the mail and
 * attachment objects, reads the mail_destination and mail_subject custom properties, and builds a
 * File from the file request parameter with its size and MIME type. processAction then checks the
 * size and extension, and only a passing file reaches processSendMailAction, which fills the mail
 * and attaches the file before sending. Every outcome except a successful send answers with a
 * doui_runJavascript alert instead of the default response.
 */
package nac.service.mensagemanexo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import javax.activation.MimetypesFileTypeMap;

import lumis.doui.processaction.ProcessActionContainer;
import lumis.doui.processaction.ProcessActionHandler;
import lumis.doui.source.Source;
import lumis.portal.PortalException;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.sendmail.IMailAttachment;
import lumis.portal.sendmail.ISendMailManager;
import lumis.portal.sendmail.ISingleMail;
import lumis.portal.serviceinstance.IServiceInstanceManager;
import lumis.util.log.ILogger;
import lumis.util.log.LoggerFactory;

import org.w3c.dom.Node;

public class MensagemAnexoProcessActionHandler extends ProcessActionHandler<Source> {
	
	private String mailDestination;
	private String mailSubject;
	private String mailContent = "Segue arquivo anexo" ;
	private IMailAttachment emailAttachment;
	private ISendMailManager sendMailManager;
	private ISingleMail mail;
	private File file;
	private String fileMymeType;
	private long fileSize;
	private static final ILogger logger = LoggerFactory.getLogger(MensagemAnexoProcessActionHandler.class);

	public void processAction() throws PortalException {
		boolean isSent = true;

		String fileName = file.getName();
		String[] fileNameSplited = fileName.split("\\.");
		// The extension is the text after the last dot; a name with no dot yields the whole name,
		// which then fails the list of allowed extensions.
		String extensao = fileNameSplited[fileNameSplited.length-1];

		// Files over 5,120,000 bytes are refused before the extension is looked at. Otherwise only
		// these twelve extensions pass: pdf, doc, xls, ppt, png, jpeg, bmp, gif, docx, xlsx, pptx
		// and jpg. The comparison ignores case, so PDF is accepted.
		if (fileSize > 5120000L) {
			addResponseParameter("doui_runJavascript", "alert('O arquivo é muito grande. Maximo: 5MB')");
			
		} else if (	!extensao.equalsIgnoreCase("pdf") 	&&
					!extensao.equalsIgnoreCase("doc") 	&&
					!extensao.equalsIgnoreCase("xls") 	&&
					!extensao.equalsIgnoreCase("ppt") 	&&
					!extensao.equalsIgnoreCase("png") 	&&
					!extensao.equalsIgnoreCase("jpeg") 	&&
					!extensao.equalsIgnoreCase("bmp") 	&&
					!extensao.equalsIgnoreCase("gif") 	&&
					!extensao.equalsIgnoreCase("docx") 	&&
					!extensao.equalsIgnoreCase("xlsx") 	&&
					!extensao.equalsIgnoreCase("pptx") 	&&
					!extensao.equalsIgnoreCase("jpg")) {

			addResponseParameter("doui_runJavascript", "alert('Tipo de arquivo inválido')");
			
		} else {
			try {
				processSendMailAction();
			} catch (Exception e) {
				// Any exception from sending is only logged at debug level and turned into the
				// error alert, so it never reaches the portal.
				logger.debug("[MensagemAnexo] - Erro: (" + e.getMessage() + ")");
				isSent = false;
			}

			if(isSent) {
				addDefaultResponse();
			} else {
				addResponseParameter("doui_runJavascript", "alert('Ocorreu um erro ao enviar a mensagem')");
			}
		}
	}

	@Override
	public void init(Node processActionNode, ProcessActionContainer processActionContainer) throws PortalException {
		super.init(processActionNode, processActionContainer);
		sendMailManager = ManagerFactory.getSendMailManager();
		mail = sendMailManager.createSingleMail();
		emailAttachment = sendMailManager.createMailAttachment();

		IServiceInstanceManager serviceInstanceManager = ManagerFactory.getServiceInstanceManager();
		// The first id in the returned collection is used, so with several instances the choice
		// follows that collection's order.
		String serviceInstanceId = (String) serviceInstanceManager
				.getIdsByServiceId(sessionConfig, "nac.service.mensagemanexo", transaction).toArray()[0];

		mailDestination = ManagerFactory.getServiceInstanceManager().getCustomProperty(sessionConfig, serviceInstanceId,"mail_destination", transaction);
		mailSubject = ManagerFactory.getServiceInstanceManager().getCustomProperty(sessionConfig, serviceInstanceId,"mail_subject", transaction);
		file = new File(douiContext.getRequest().getParameter("file"));
		fileSize = file.length();
		// The MIME type is derived from the file name by the activation framework's default type
		// map.
		fileMymeType = new MimetypesFileTypeMap().getContentType(file);
	}

	private void processSendMailAction() throws PortalException {
		
		mail.setSubject(mailSubject);
		mail.setTo(mailDestination);
		mail.getBody().setTextMsg(mailContent);
		setMailAttachment();

		sendMailManager.sendMail(sessionConfig, mail, transaction);
	}

	private void setMailAttachment() throws PortalException {
		try {
			InputStream inputStream = new FileInputStream(file);
			// The size read in init becomes the content length; the int cast fits because larger
			// files were refused before sending.
			emailAttachment.setContent(inputStream, (int) fileSize);
			emailAttachment.setContentType(fileMymeType);
			emailAttachment.setDescription(file.getName());
			emailAttachment.setName(file.getName());
			mail.getBody().getAttachments().add(emailAttachment);
			
		} catch (FileNotFoundException e) {
			// A missing file becomes a PortalException, which processAction treats as a failed
			// send.
			throw new PortalException(e.getMessage());
		}
	}
}
