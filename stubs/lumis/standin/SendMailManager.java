/* Stand-in for the portal server's mail queue: each queued mail becomes a readable text file under
 * target/portal/mail/ (from, to, cc, bcc, subject, body and attachment names); attachments are
 * written beside it. The queue joins the caller's transaction: the mail is written when it commits. */
package lumis.standin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import lumis.portal.PortalException;
import lumis.portal.UnexpectedException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.sendmail.IMail;
import lumis.portal.sendmail.IMailAttachment;
import lumis.portal.sendmail.IMailBody;
import lumis.portal.sendmail.IMailDestination;
import lumis.portal.sendmail.IMultipleMail;
import lumis.portal.sendmail.ISendMailManager;
import lumis.portal.sendmail.ISingleMail;
import lumis.util.ITransaction;

public class SendMailManager implements ISendMailManager {
	public static File folder() {
		return new File(System.getProperty("user.dir"), "target/portal/mail");
	}

	static class Attachment implements IMailAttachment {
		String name;
		String contentType;
		byte[] content = new byte[0];

		public void setName(String name) {
			this.name = name;
		}

		public void setContentType(String contentType) {
			this.contentType = contentType;
		}

		public void setContent(InputStream in, int length) throws PortalException {
			try {
				content = in.readNBytes(length);
			} catch (IOException e) {
				throw new PortalException(e.getMessage(), e);
			}
		}
	}

	static class Mail implements ISingleMail, IMultipleMail, IMailBody {
		String from, to, cc, bcc, replyTo, subject, html = "", source;
		final List<IMailAttachment> attachments = new ArrayList<IMailAttachment>();
		final List<IMailDestination> destinations = new ArrayList<IMailDestination>();

		public IMailBody getBody() {
			return this;
		}

		public void setHtmlMsg(String html) {
			this.html = html;
		}

		public void setTextMsg(String text) {
			this.html = text;
		}

		public Collection<IMailAttachment> getAttachments() {
			return attachments;
		}

		public Collection<IMailDestination> getDestinations() {
			return destinations;
		}

		public void setFrom(String from) {
			this.from = from;
		}

		public void setTo(String to) {
			this.to = to;
		}

		public void setCc(String cc) {
			this.cc = cc;
		}

		public void setBcc(String bcc) {
			this.bcc = bcc;
		}

		public void setReplyTo(String replyTo) {
			this.replyTo = replyTo;
		}

		public void setSubject(String subject) {
			this.subject = subject;
		}

		public void setCharset(String charset) {
		}

		public void setSourceComponent(String source) {
			this.source = source;
		}

		public void setSourceComponentStringsUrl(String stringsUrl) {
		}
	}

	static class Destination implements IMailDestination {
		String address;

		public void setEmailAddress(String address) {
			this.address = address;
		}

		public String getEmailAddress() {
			return address;
		}

		public void setName(String name) {
		}
	}

	public ISingleMail createSingleMail() {
		return new Mail();
	}

	public IMultipleMail createMultipleMail() {
		return new Mail();
	}

	public IMailDestination createMailDestination() {
		return new Destination();
	}

	public IMailAttachment createMailAttachment() {
		return new Attachment();
	}

	public void addMailToSendQueue(SessionConfig sessionConfig, IMail queued, String queueId, ITransaction transaction) throws PortalException {
		if (transaction instanceof Transaction && ((Transaction) transaction).isActive())
			((Transaction) transaction).onCommit(() -> write((Mail) queued));
		else
			write((Mail) queued);
	}

	private static Void write(Mail mail) throws PortalException {
		StringBuilder to = new StringBuilder(mail.to == null ? "" : mail.to);
		for (IMailDestination destination : mail.destinations)
			to.append(to.length() > 0 ? ", " : "").append(((Destination) destination).address);
		StringBuilder text = new StringBuilder();
		text.append("From: ").append(mail.from == null ? "" : mail.from).append("\nTo: ").append(to).append("\nCc: ").append(mail.cc == null ? "" : mail.cc)
				.append("\nBcc: ").append(mail.bcc == null ? "" : mail.bcc).append("\nReply-To: ").append(mail.replyTo == null ? "" : mail.replyTo)
				.append("\nSubject: ").append(mail.subject).append("\nSource: ").append(mail.source == null ? "" : mail.source).append("\nAttachments:");
		try {
			File folder = new File(folder(), ContentManager.newId());
			folder.mkdirs();
			for (IMailAttachment attachment : mail.attachments) {
				text.append(' ').append(((Attachment) attachment).name);
				Files.write(new File(folder, ((Attachment) attachment).name).toPath(), ((Attachment) attachment).content);
			}
			text.append("\n\n").append(mail.html).append('\n');
			Files.write(new File(folder, "mail.txt").toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
			return null;
		} catch (IOException e) {
			throw new UnexpectedException(e);
		}
	}
}
