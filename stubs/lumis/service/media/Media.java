/* Stand-in for the portal server (not here): a media item of the portal's media service. */
package lumis.service.media;

public class Media {
	private final String mediaFile;

	public Media(String mediaFile) {
		this.mediaFile = mediaFile;
	}

	public String getMediaFile() {
		return mediaFile;
	}
}
