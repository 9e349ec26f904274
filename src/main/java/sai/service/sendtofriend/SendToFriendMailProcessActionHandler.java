/*
 * Sends a send-to-friend e-mail. It reads recipient, sender, message and link parameters, then
 * fills subject and body templates taken from service instance custom properties, or from string
 * keys when those are unset. The finished mail is queued through the portal mail manager.
 * Placeholders of the form $lum_name$ are replaced with request values, and body values are
 * HTML-escaped. Each value also passes through quoteReplacement, so a '$' or '\' in user text is
 * not read as a group reference. Any exception that is not a PortalException is wrapped in an
 * UnexpectedException.
 */
package sai.service.sendtofriend;

import java.net.URLEncoder;
import java.util.regex.Matcher;

import lumis.doui.processaction.ProcessActionHandler;
import lumis.portal.PortalContext;
import lumis.portal.PortalException;
import lumis.portal.UnexpectedException;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.sendmail.IMailBody;
import lumis.portal.sendmail.ISingleMail;

public class SendToFriendMailProcessActionHandler extends ProcessActionHandler
{

	@Override
	public void processAction() throws PortalException
	{

		try
		{
			String serviceInstanceId = douiContext.getRequest().getServiceInstanceConfig().getId();

			String toName = (String) getParameter("toName");
			String toEmail = (String) getParameter("toEmail");
			String fromName = (String) getParameter("fromName");
			String fromEmail = (String) getParameter("fromEmail");
			String message = (String) getParameter("message");
			String link = (String) getParameter("link");
			String linkTitle = (String) getParameter("linkTitle");
			String locale = sessionConfig.getLocale().toString();

			// The shared link is URL-encoded as a parameter of a framework JSP, together with the
			// session locale; for example "a b" becomes link=a+b. A null link makes URLEncoder
			// throw, and that ends up as an UnexpectedException.
			String emailLink = PortalContext.getFrameworkUrl() + "/sai/service/sendtofriend/sendtofriendlink.jsp?"
					+ "lumLocale" + "=" + locale + "&link=" + URLEncoder.encode(link, "UTF-8");

			String serviceEmail = ManagerFactory.getServiceInstanceManager().getCustomProperty(sessionConfig, serviceInstanceId,
					"serviceEmail", transaction);

			// Without a configured service address, the sender address typed in the form is used
			// as From.
			if (serviceEmail == null)
			{
				serviceEmail = fromEmail;
			}

			String mailSubject = ManagerFactory.getServiceInstanceManager().getCustomProperty(sessionConfig, serviceInstanceId,
					"mailSubject", transaction);

			if (mailSubject == null)
			{
				// When no subject is configured, this string key is passed to localize instead of
				// literal text.
				mailSubject = "STR_EMAIL_SUBJECT_CONTENT";
			}

			mailSubject = localize(mailSubject);
			// The subject is not HTML, so values go in unescaped. A null parameter stays null
			// through quoteReplacement, and replaceAll throws only if the template actually
			// contains that placeholder.
			mailSubject = mailSubject.replaceAll("\\$lum_toName\\$", quoteReplacement(toName));
			mailSubject = mailSubject.replaceAll("\\$lum_toEmail\\$", quoteReplacement(toEmail));
			mailSubject = mailSubject.replaceAll("\\$lum_fromName\\$", quoteReplacement(fromName));
			mailSubject = mailSubject.replaceAll("\\$lum_fromEmail\\$", quoteReplacement(fromEmail));
			// The trailing '$' in each pattern keeps $lum_link$ from matching inside
			// $lum_linkTitle$. In the subject, both placeholders take linkTitle.
			mailSubject = mailSubject.replaceAll("\\$lum_link\\$", quoteReplacement(linkTitle));
			mailSubject = mailSubject.replaceAll("\\$lum_linkTitle\\$", quoteReplacement(linkTitle));

			ISingleMail singleMail = ManagerFactory.getSendMailManager().createSingleMail();
			singleMail.setSourceComponent("STR_SERVICE_NAME");
			singleMail.setSourceComponentStringsUrl("sai/service/sendtofriend/strings/strings");

			singleMail.setFrom(serviceEmail);
			singleMail.setTo(toEmail);
			singleMail.setSubject(mailSubject);
			singleMail.setCharset("UTF-8");

			IMailBody emailBody = singleMail.getBody();

			String mailBody = ManagerFactory.getServiceInstanceManager().getCustomProperty(sessionConfig, serviceInstanceId,
					"mailBody", transaction);
			if (mailBody == null)
			{
				mailBody = "STR_EMAIL_BODY_CONTENT";
			}
			mailBody = localize(mailBody);
			// Body values are escaped for HTML first and then quoted for replaceAll. The same null
			// rule as the subject applies.
			mailBody = mailBody.replaceAll("\\$lum_toName\\$", quoteReplacement(escapeHtml(toName)));
			mailBody = mailBody.replaceAll("\\$lum_toEmail\\$", quoteReplacement(escapeHtml(toEmail)));
			mailBody = mailBody.replaceAll("\\$lum_fromName\\$", quoteReplacement(escapeHtml(fromName)));
			mailBody = mailBody.replaceAll("\\$lum_fromEmail\\$", quoteReplacement(escapeHtml(fromEmail)));
			// The link is built by this method from the encoded parameter, so it is inserted
			// without HTML escaping.
			mailBody = mailBody.replaceAll("\\$lum_link\\$", quoteReplacement(emailLink));
			mailBody = mailBody.replaceAll("\\$lum_linkTitle\\$", quoteReplacement(escapeHtml(linkTitle)));
			mailBody = mailBody.replaceAll("\\$lum_message\\$", quoteReplacement(escapeHtml(message)));

			emailBody.setHtmlMsg(mailBody);

			ManagerFactory.getSendMailManager().addMailToSendQueue(sessionConfig, singleMail, null, transaction);

			addDefaultResponse();

		} catch (PortalException pe)
		{
			// PortalExceptions pass through unchanged; only other exceptions are wrapped.
			throw pe;
		} catch (Exception e)
		{
			throw new UnexpectedException(e);
		}
	}

	/**
	 * Escapes '$' and '\' so user text is inserted literally by replaceAll.
	 */
	private static String quoteReplacement(String value)
	{
		// Null passes through as null; for example a$1 becomes a\$1.
		return value == null ? null : Matcher.quoteReplacement(value);
	}

	/**
	 * Encodes HTML special characters so user text is shown as plain text in the mail body.
	 */
	private static String escapeHtml(String value)
	{
		// Unlike the partner-mail copy of this routine, null input is accepted here and returned
		// as null.
		if (value == null)
			return null;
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
}
