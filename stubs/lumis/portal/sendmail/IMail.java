/* Stand-in for the portal server (not here): what single and multiple mails share. */
package lumis.portal.sendmail;

public interface IMail {
	IMailBody getBody();

	void setFrom(String from);

	void setSubject(String subject);

	void setCharset(String charset);

	void setReplyTo(String replyTo);

	void setSourceComponent(String sourceComponent);

	void setSourceComponentStringsUrl(String stringsUrl);
}
