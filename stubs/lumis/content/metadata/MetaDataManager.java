/* Stand-in for the portal server (not here): the metadata of content items, from their published
 * versions' primary names. */
package lumis.content.metadata;

import java.util.ArrayList;
import java.util.Collection;

import lumis.content.ContentManagerFactory;
import lumis.content.core.ContentVersion;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.util.ITransaction;

public class MetaDataManager {
	public Collection<MetaDataConfig> getByItemId(SessionConfig sessionConfig, String itemId, ITransaction transaction) throws PortalException {
		Collection<MetaDataConfig> configs = new ArrayList<MetaDataConfig>();
		ContentVersion version = itemId == null ? null : ContentManagerFactory.getContentManager().getContentVersionByItemId(itemId);
		if (version != null)
			configs.add(new MetaDataConfig(version.getPrimaryName()));
		return configs;
	}
}
