/* Stand-in for the portal server (not here): one addressee of a multiple mail. */
package lumis.portal.sendmail;

public interface IMailDestination {
	void setEmailAddress(String emailAddress);

	String getEmailAddress();

	void setName(String name);
}
