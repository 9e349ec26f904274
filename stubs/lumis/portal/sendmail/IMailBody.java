/* Stand-in for the portal server (not here): a mail's content. */
package lumis.portal.sendmail;

import java.util.Collection;

public interface IMailBody {
	void setHtmlMsg(String html);

	void setTextMsg(String text);

	Collection<IMailAttachment> getAttachments();
}
