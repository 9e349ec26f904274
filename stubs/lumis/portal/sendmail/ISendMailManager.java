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

	void addMailToSendQueue(SessionConfig sessionConfig, IMail mail, String queueId, ITransaction transaction) throws PortalException;
}
