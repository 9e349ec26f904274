/*
 * Handles a contact form submission. It reads the recipient list and subject from the service
 * instance's custom properties, builds an HTML message from the request parameters, and queues it
 * through the portal's send-mail manager inside the current transaction. When the recipient
 * property comes back null, nothing is queued, but the success message is still returned.
 * Visitor-supplied values pass through escapeHtml before they are placed in the body.
 */
package sai.service.faleconoscohotsite.processaction;

import java.util.HashSet;

import lumis.content.ContentManagerFactory;
import lumis.content.core.ContentVersion;
import lumis.doui.processaction.ProcessActionHandler;
import lumis.doui.source.Source;
import lumis.portal.PortalException;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.sendmail.IMailBody;
import lumis.portal.sendmail.IMailDestination;
import lumis.portal.sendmail.IMultipleMail;

public class SendMailProcessActionHandler extends ProcessActionHandler<Source<?>>{
	
	public void processAction() throws PortalException{
		String serviceInstanceId = douiContext.getRequest().getServiceInstanceConfig().getId();
		// The whole mail block below runs only when this property is non-null.
		String to = ManagerFactory.getServiceInstanceManager().getCustomProperty(sessionConfig, serviceInstanceId, "adminEmail", transaction);
		String subject = ManagerFactory.getServiceInstanceManager().getCustomProperty(sessionConfig, serviceInstanceId, "assuntoEmail", transaction);
		
		if (to != null) {
			String from = (String)this.getParameter("email", String.class);
			IMultipleMail mail = ManagerFactory.getSendMailManager().createMultipleMail();
			HashSet<IMailDestination> destinationSet = new HashSet<IMailDestination>();
			// The property may list several addresses separated by commas: " a@x, b@y " is trimmed
			// to "a@x, b@y", split into "a@x" and " b@y", and each piece is trimmed again before
			// it becomes a destination.
			for(String destination : to.trim().split(",")){
				IMailDestination mailDestination = ManagerFactory.getSendMailManager().createMailDestination();
				mailDestination.setEmailAddress(destination.trim());
				destinationSet.add(mailDestination);
			}
			
			mail.getDestinations().addAll(destinationSet);
			mail.setSourceComponent("SASIN - FALE CONOSCO HOTSITE");
			// The sender is the visitor's own "email" parameter, the same value that appears later
			// in the body.
			mail.setFrom(from);
			mail.setSubject(subject);
			
			String categoria = (String)this.getParameter("categoria", String.class);
			String nome = (String)this.getParameter("nome", String.class);
			String empresa = (String)this.getParameter("empresa", String.class);
			String email = (String)this.getParameter("email", String.class);
			// The concatenation always yields a non-null string, so the Telefone line below is
			// always written.
			String telefone = (String)this.getParameter("dddTelefone", String.class)+" "+(String)this.getParameter("numTelefone", String.class);
			String mensagem = (String)this.getParameter("mensagem", String.class);
			
			// The category parameter carries a content item id. It is replaced by the primary name
			// of that item's content version, so the mail shows a readable label instead of the
			// id.
			if(categoria!=null){
				ContentVersion contentVersion = ContentManagerFactory.getContentManager().getContentVersionByItemId(categoria);
				categoria = contentVersion.getPrimaryName();
			}
			
			//Montagem do corpo do email
			String htmlBody = "Dados do Contato <br /><br />" +
					 (categoria!=null ? "Categoria: " + escapeHtml(categoria) + "<br />" : "") +
					 (nome!=null ? "Nome: " + escapeHtml(nome) + "<br />" : "") +
					 (empresa!=null ? "Empresa: " + escapeHtml(empresa) + "<br />" : "") +
					 (email!=null ? "E-mail: " + escapeHtml(email) + "<br />" : "") +
					 (telefone!=null ? "Telefone: " + escapeHtml(telefone) + "<br />" : "") +
					 (mensagem!=null ? "Mensagem: " + escapeHtml(mensagem) + "<br />" : "");
			
			IMailBody mailBody = mail.getBody();
			mailBody.setHtmlMsg(htmlBody);
			ManagerFactory.getSendMailManager().addMailToSendQueue(sessionConfig, mail, null, transaction);
		}

		// This response is added whether or not a mail was queued.
		addResponseParameter("doui_message", localize("Informações enviada com sucesso."));
		addDefaultResponse();
	}

	/**
	 * Escapes the five HTML special characters; null stays null. For example "a<b & 'c'" becomes
	 * "a&lt;b &amp; &#39;c&#39;".
	 */
	private static String escapeHtml(String text) {
		if (text == null) {
			return null;
		}
		// The builder starts at the input length and grows as escaped characters expand.
		StringBuilder sb = new StringBuilder(text.length());
		for (char c : text.toCharArray()) {
			switch (c) {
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

}
