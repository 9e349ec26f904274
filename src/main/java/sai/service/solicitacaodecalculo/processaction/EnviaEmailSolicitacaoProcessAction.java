/*
 * Queues a notification email to the addresses in the service instance's emailAdministrador
 * property, then reports success to the user. processAction builds the destination list and mail
 * settings. montaCorpoEmail renders every non-key field of the source with its submitted value as
 * HTML, passing the values through escapeHtml. The success message and default response are added
 * whether or not a mail was queued.
 */
package sai.service.solicitacaodecalculo.processaction;

import java.util.HashSet;
import java.util.List;

import lumis.doui.processaction.ProcessActionHandler;
import lumis.doui.source.Source;
import lumis.doui.source.TabularSource;
import lumis.doui.table.field.ITableSourceField;
import lumis.portal.PortalException;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.sendmail.IMailBody;
import lumis.portal.sendmail.IMailDestination;
import lumis.portal.sendmail.IMultipleMail;

public class EnviaEmailSolicitacaoProcessAction extends ProcessActionHandler<Source<?>> {

	@Override
	public void processAction() throws PortalException {

		String serviceInstanceId =  douiContext.getRequest().getServiceInstanceConfig().getId();
		
		String destinatarios = ManagerFactory.getServiceInstanceManager().getCustomProperty(
				sessionConfig, serviceInstanceId, "emailAdministrador", transaction);
		
		// When the property is not set, no mail is sent, but the success message below is still
		// added.
		if (destinatarios != null) {
			IMultipleMail mail = ManagerFactory.getSendMailManager().createMultipleMail();
			
			HashSet<IMailDestination> destinationSet = new HashSet<IMailDestination>(); 
	
			for (String destination : destinatarios.trim().split(",")) {
				IMailDestination mailDestination = ManagerFactory.getSendMailManager().createMailDestination();
				mailDestination.setEmailAddress(destination.trim());
				destinationSet.add(mailDestination);
			}
			
			mail.getDestinations().addAll(destinationSet);

			mail.setSourceComponent("Solicitação de cálculo"); 
			mail.setSourceComponentStringsUrl("lumis/service/contactus/strings/strings");
			mail.setFrom("portal@empresa.example"); 
			mail.setSubject("Formulário de solicitação de LEAD");

			String htmlBody = montaCorpoEmail();
			IMailBody mailBody = mail.getBody();
			
			mail.setCharset("ISO-8859-1");
			
			mailBody.setHtmlMsg(htmlBody);
			ManagerFactory.getSendMailManager().addMailToSendQueue(
					sessionConfig, mail, null, transaction);
		}

		addResponseParameter("doui_message", localize("STR_SUCCESSFULLY_REGISTERED_INFO_MSG") );
		addDefaultResponse();
	}
	
	private String montaCorpoEmail() {
		StringBuilder builder = new StringBuilder();
		
		List<ITableSourceField> fields = ((TabularSource) source).getFields();
		
		builder.append("<h3>Dados do Solicitante</h3><p>");
		
		for (ITableSourceField field : fields) {
			if (field.isPrimaryKey()) {
				continue;
			}
			
			// Fields before telefoneResidencial fall under the requester heading and the rest
			// under the contact heading, so the field order in the source decides where the split
			// falls.
			if (field.getId().equals("telefoneResidencial")) {
				builder.append("</p><h3>Dados do Contato</h3><p>");
			}
			
			Object value = getParameter(field.getId());
			
			// A missing parameter prints as an empty value rather than the text null.
			if (value == null) {
				value = "";
			}
			
			// Only the submitted value is escaped; the field's name is written as the source
			// defines it.
			builder.append("<b>" + field.getName() + ":</b> " + escapeHtml(String.valueOf(value)) +"<br/>");
		}
		
		builder.append("</p>");

		return builder.toString();
	}

	// Escapes user-supplied text before placing it in the HTML body
	private static String escapeHtml(String text) {
		// Each of the five HTML-special characters becomes its entity and every other character is
		// copied, so a<b becomes a&lt;b.
		StringBuilder escaped = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&': escaped.append("&amp;"); break;
				case '<': escaped.append("&lt;"); break;
				case '>': escaped.append("&gt;"); break;
				case '"': escaped.append("&quot;"); break;
				case '\'': escaped.append("&#39;"); break;
				default: escaped.append(c);
			}
		}
		return escaped.toString();
	}

}
