/* Stand-in for the portal server (not here): finds contents and their versions. */
package lumis.content.core;

import lumis.portal.PortalException;

public interface IContentManager {
	Content getContent(String contentId) throws PortalException;

	Content getContentByItemId(String itemId) throws PortalException;

	ContentVersion getContentVersionByItemId(String itemId) throws PortalException;

	/** Stores a new content with its locales, versions and publications. */
	void addContent(Content content) throws PortalException;
}
