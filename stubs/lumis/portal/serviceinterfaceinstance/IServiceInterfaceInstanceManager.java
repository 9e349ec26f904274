/* Stand-in for the portal server (not here): interface instances and their custom properties. */
package lumis.portal.serviceinterfaceinstance;

import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.util.ITransaction;

public interface IServiceInterfaceInstanceManager {
	ServiceInterfaceInstanceConfig get(SessionConfig sessionConfig, String serviceInterfaceInstanceId, ITransaction transaction) throws PortalException;

	String getCustomProperty(SessionConfig sessionConfig, String serviceInterfaceInstanceId, String name, ITransaction transaction) throws PortalException;

	void setCustomProperty(SessionConfig sessionConfig, String serviceInterfaceInstanceId, String name, String value, ITransaction transaction) throws PortalException;
}
