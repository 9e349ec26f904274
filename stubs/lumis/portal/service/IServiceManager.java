/* Stand-in for the portal server (not here): the installed services. */
package lumis.portal.service;

import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.util.ITransaction;

public interface IServiceManager {
	ServiceConfig get(SessionConfig sessionConfig, String serviceId, ITransaction transaction) throws PortalException;

	IService getService(SessionConfig sessionConfig, String serviceId, ITransaction transaction) throws PortalException;
}
