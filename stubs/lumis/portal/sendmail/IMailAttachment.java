/* Stand-in for the portal server (not here): a file attached to a mail. */
package lumis.portal.sendmail;

import java.io.IOException;
import java.io.InputStream;

public interface IMailAttachment {
	void setName(String name);

	void setContentType(String contentType);

	/** The stand-in writes no description. */
	default void setDescription(String description) {
	}

	/** Reads the attachment's bytes (length of them) from the stream. */
	void setContent(InputStream content, int length) throws lumis.portal.PortalException;
}
