/* Stand-in for the portal server (not here): the media manager. A media item is a <media id=""
 * file=""/> of the stand-in data file. */
package lumis.service.media;

import lumis.portal.PortalException;
import lumis.standin.PortalState;

public class MediaManagerFactory {
	public interface MediaManager {
		Media get(String mediaId) throws PortalException;
	}

	public MediaManager getMediaManager() {
		return mediaId -> new Media(PortalState.get().find("media", mediaId).getAttribute("file"));
	}
}
