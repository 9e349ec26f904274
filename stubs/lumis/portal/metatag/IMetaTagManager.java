/* Stand-in for the portal server (not here): the pages' meta tags. */
package lumis.portal.metatag;

import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.util.ITransaction;

public interface IMetaTagManager {
	MetaTagConfig get(SessionConfig sessionConfig, String metaTagId, ITransaction transaction) throws PortalException;
}
