/* Stand-in for the portal server (not here): turns links into addresses. */
package lumis.portal.hyperlink;

import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.serviceinterface.IServiceInterfaceUrl;
import lumis.util.ITransaction;

public interface IHyperLinkManager {
	IServiceInterfaceUrl getUrl(SessionConfig sessionConfig, HyperLinkConfig hyperLinkConfig, ITransaction transaction) throws PortalException;
}
