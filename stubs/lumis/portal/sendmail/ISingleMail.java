/* Stand-in for the portal server (not here): a mail to listed addresses (comma-separated). */
package lumis.portal.sendmail;

public interface ISingleMail extends IMail {
	void setTo(String to);

	void setCc(String cc);

	void setBcc(String bcc);
}
