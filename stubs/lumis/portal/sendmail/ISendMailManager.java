/* Stand-in for the portal server (not here): creates mails and queues them for sending. */
package lumis.portal.sendmail;

import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.util.ITransaction;

public interface ISendMailManager {
	ISingleMail createSingleMail();

	IMultipleMail createMultipleMail();

	IMailDestination createMailDestination();

	IMailAttachment createMailAttachment();

	/** Sends the mail now (the stand-in writes it as a queued one). */
	default void sendMail(SessionConfig sessionConfig, IMail mail, ITransaction transaction) throws PortalException {
		addMailToSendQueue(sessionConfig, mail, null, transaction);
	}

	void addMailToSendQueue(SessionConfig sessionConfig, IMail mail, String queueId, ITransaction transaction) throws PortalException;
}
